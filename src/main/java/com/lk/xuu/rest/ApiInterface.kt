/*
 * Declares the app's HTTP API as a Retrofit service: each abstract method binds one server
 * endpoint, and a Retrofit instance built elsewhere generates the implementation. That
 * implementation turns a call's arguments into a request and the JSON reply into the declared
 * type. Almost every method posts a form-encoded body whose keys come from the @Field annotations.
 * Every reply is typed as BaseBean wrapping a bean, a list of beans, a String, an Int or a Gson
 * JsonObject. Results come back as RxJava Observables that callers chain and subscribe to. The
 * methods share no state and need no call order, and each caller supplies its own user ids, page
 * numbers and type codes.
 */
package com.lk.xuu.rest

import com.google.gson.JsonObject
import com.lk.baselib.bean.BaseBean
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.bean.ActivityHomeBean
import com.lk.xuu.bean.ActivityTypeBean
import com.lk.xuu.bean.ActivityTypeVideoBean
import com.lk.xuu.bean.ActivityVideoHomeBean
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.CompetitionPlayCommentBean
import com.lk.xuu.bean.CompetitionUserRankBean
import com.lk.xuu.bean.CourseHomeBean
import com.lk.xuu.bean.CourseOrderBean
import com.lk.xuu.bean.CourseSearchBean
import com.lk.xuu.bean.CourseTypeBean
import com.lk.xuu.bean.DiscoverCommentBean
import com.lk.xuu.bean.DiscoverHotSearchNameBean
import com.lk.xuu.bean.DiscoverHotUserBean
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.bean.FavoriteCourseBean
import com.lk.xuu.bean.GifBean
import com.lk.xuu.bean.GlobalSearchBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.MerchantBean
import com.lk.xuu.bean.MerchantCommentBean
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.bean.MineBrowseVideo
import com.lk.xuu.bean.MineCourseCommentBean
import com.lk.xuu.bean.MineCourseDetail
import com.lk.xuu.bean.MineCourseListBean
import com.lk.xuu.bean.MineCourseTypeBean
import com.lk.xuu.bean.MinePhotoBean
import com.lk.xuu.bean.MineSignedActivityBean
import com.lk.xuu.bean.PeriodicalBean
import com.lk.xuu.bean.ProgramDetailBean
import com.lk.xuu.bean.ProgramDetailByVideo
import com.lk.xuu.bean.ProgramFullInfo
import com.lk.xuu.bean.ProgramTypeBean
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.bean.ProgramVideoDetailBean
import com.lk.xuu.bean.ProgramVideoSearchBean
import com.lk.xuu.bean.UpdateVersionBean
import com.lk.xuu.bean.UserBean
import com.lk.xuu.bean.UserRankWithVideoBean
import com.lk.xuu.bean.VideoCommentBean
import com.lk.xuu.bean.VideoMusicBean
import com.lk.xuu.bean.VideoMusicTypeBean
import com.lk.xuu.bean.VideoReleaseMaterialBean
import com.lk.xuu.bean.VideoUploadBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiInterface {

    /**用户注册*/
    @FormUrlEncoded
    @POST("api/user/account/register")
    fun doReg(@Field("phone")phone:String="",
              @Field("pwd")pwd:String="",
              @Field("verifyCode")code:String="",
              @Field("deviceId")deviceId:String=""): Observable<BaseBean<UserBean>>

    /**用户登录*/
    @FormUrlEncoded
    @POST("api/user/account/login")
    fun doLogin(@Field("phone")phone:String="",@Field("pwd")psw:String=""):Observable<BaseBean<UserBean>>

    /**更新版本*/
    @POST("api/account/openconnect/getVersionInformation")
    fun updateVersion():Observable<BaseBean<UpdateVersionBean>>

    /**
     * 第三方登录回调用户信息 :微信 QQ 微博
     * openid:微信等平台唯一值,默认第一次登录为注册
     */
    @FormUrlEncoded
    @POST("api/account/openconnect/getAccountInfo")
    fun thirdLoginInfo(@Field("openid")openId:String="",@Field("opentype")openType:String=""):Observable<BaseBean<UserBean>>

    /**
     * 第三方登录-注册用户
     * 已经授权过的用户直接注册,创建登录账户
     * 报错:登录账户已存在
     */
    @FormUrlEncoded
    @POST("api/account/openconnect/regByOpenconnect")
    fun thirdLoginReg(@Field("openid")openId:String="",@Field("opentype")openType:String="",@Field("memo")memo:String=""):Observable<BaseBean<UserBean>>


    /**第三方登录 ,绑定手机*/
    @FormUrlEncoded
    @POST("api/user/account/bindingPhone")
    fun thirdLoginBindPhone(@Field("userId")userId:String="",
                            @Field("phone")phone:String="",
                            @Field("pwd")pwd:String="",
                            @Field("verifyCode")code:String=""):Observable<BaseBean<String>>


    /**忘记密码 修改*/
    @FormUrlEncoded
    @POST("api/user/account/setNewPwd")
    fun setNewPwd(@Field("phone")phone:String="",
                  @Field("newPwd")newPwd:String="",
                  @Field("verifyCode")code:String=""):Observable<BaseBean<UserBean>>


    /**用户信息*/
    @FormUrlEncoded
    @POST("/api/user/center/profile/get")
    fun mineInfo(@Field("userid")userId:String=""):Observable<BaseBean<UserBean>>

    /**
     * 修改个人资料
     * avatar:头像
     * username:昵称
     * idcard:身份证
     * realname:真实姓名
     * gender:性别 男或女 或不填
     * signature:个性签名
     * desc:描述
     * photo:二维码地址
     * birthday:生日
     */
    @FormUrlEncoded
    @POST("/api/user/center/profile/update")
    fun mineInfoUpdate(@Field("userid")userId:String="",
                       @Field("nickname")username:String,
                       @Field("avatar")avatar:String="",
                       @Field("realname")realName:String="",
                       @Field("idcard")idcard:String="",
                       @Field("gender")sex:String="",
                       @Field("signature")signature:String="",
                       @Field("synopsis")desc:String="",
                       @Field("photo")photo:String="",
                       @Field("birthday")birthday:String=""):Observable<BaseBean<UserBean>>

    /**绑定第三方账号*/
    @FormUrlEncoded
    @POST("api/account/openconnect/binding")
    fun bindThirdAccount(@Field("userid")userId:String="",
                       @Field("openid")openId:String="",
                       @Field("opentype")openType:String="",
                       @Field("memo")memo:String=""):Observable<BaseBean<String>>

    /**城市列表*/
    @POST("api/home/libsCityList")
    fun cityList():Observable<BaseBean<JsonObject>>

    /**
     * 发布音乐使用协议
     */
    @FormUrlEncoded
    @POST("api/user/center/publishingAgreement")
    fun agreePublishAgreement(@Field("userId")userId:String="", @Field("publishingAgreement")type:String=""):Observable<BaseBean<String>>
    /**
     * 发布视频使用协议
     */
    @FormUrlEncoded
    @POST("api/user/center/videoAgreement")
    fun agreeVideoAgreement(@Field("userId")userId:String="", @Field("videoAgreement")type:String=""):Observable<BaseBean<String>>
    /**
     * 意见反馈
     * addType :0 供应商 1供应商版块(功能) ,2App功能(显示 app分类)
     */
    @FormUrlEncoded
    @POST("api/user/center/feedback/add")
    fun feedbackCommit(@Field("userid")userId:String="",
                       @Field("deviceinfo")deviceInfo:String="",
                       @Field("content")content:String="",
                       @Field("contractphone")phone:String="",
                       @Field("addType")addType:String=""):Observable<BaseBean<String>>

    /**我作品发布*/
    @FormUrlEncoded
    @POST("/api/article/add")
    fun articleAdd(@Field("cityid")cityId:String="", //城市ID
                   @Field("label")label:String="",  //标签类型
                   @Field("topic")topic:String="",  //话题
                   @Field("content")content:String="", //发布内容
                   @Field("userid")userId:String="",
                   @Field("location")location:String="",
                   @Field("videoUrls")videoUrls:String="",
                   @Field("type")type:String="",
                   @Field("picurls")picUrls:String="",
                   @Field("remark")remark:String=""):Observable<BaseBean<String>>

    /** 我发布的动态 list
     * userId:用户Id
     * usersId:用户Id
     * page: 第几页
     * pagesize: 一页显示数量
     * 返回 list json
     */
    @FormUrlEncoded
    @POST("api/article/getByUserArticle")
    fun discoverMine(@Field("userId")userId:String="",@Field("usersId")usersId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<List<DiscoverListBean>>>
    /**
     * 需要 userId
     * 返回 list json
     */
    @FormUrlEncoded
    @POST("api/article/showFollowArticleList")
    fun discoverFollow(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int,@Field("content")content:String):Observable<BaseBean<List<DiscoverListBean>>>
    /**
     * 需要 userId
     * 返回 list json
     */
    @FormUrlEncoded
    @POST("api/article/getFollowUserArticle")
    fun discoverFollowV2(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int,@Field("content")content:String):Observable<BaseBean<List<DiscoverListBean>>>
    /**
     * 需要 userId
     * 返回 list json
     */
    @FormUrlEncoded
    @POST("api/article/showArticleList")
    fun discoverAll(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int,@Field("content")content:String):Observable<BaseBean<List<DiscoverListBean>>>

    /**
     * 返回 list json
     */
    @FormUrlEncoded
    @POST("api/article/showHotArticleList")
    fun discoverHot(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<List<DiscoverListBean>>>
    /**热门动态*/
    @FormUrlEncoded
    @POST("/api/article/getHotArticle")
    fun discoverHotV2(@Field("userId")userId:String="",@Field("content")content:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<List<DiscoverListBean>>>

    /**
     * 需要 无参数
     * 返回 list json
     */
    @GET("api/article/getHotUser")
    fun discoverHotUser():Observable<BaseBean<List<DiscoverHotUserBean>>>

    @FormUrlEncoded
    @POST("api/article/forwarding")
    fun articleForword(@Field("articleId")articleId:String="",@Field("topic")content:String="",
                       @Field("remark")deviceInfo:String="",
                       @Field("userid")userId:String=""):Observable<BaseBean<String>>

    /**
     * 搜索热搜榜名称,要求pagesize必须是100
     * 返回 list json
     */
    @GET("api/article/showHotNameList?page=1&pagesize=100")
    fun discoverHotSearchName():Observable<BaseBean<List<DiscoverHotSearchNameBean>>>

    /**
     * 我 的图片相册
     * 返回name photo photoid
     */
    @FormUrlEncoded
    @POST("/api/userphoto/get")
    fun minePhoto(@Field("userId")userId:String=""):Observable<BaseBean<List<MinePhotoBean>>>

    /**
     * 话题，动态 评论
     * addr: 地址
     * replyId： 回复人（user）Id
     * commentId: 被回复评论 Id
     * type: （来源  1：话题 2：动态）
     */
    @FormUrlEncoded
    @POST("/api/article/addArticleCommentById")
    fun addComment(@Field("articleId")articleId:String="",@Field("userId")userId:String="",@Field("content")content:String="",@Field("comeFrom")comeFrom:String="",@Field("addr")addr:String="",@Field("replyId")replyId:String="",@Field("type")type:String="",@Field("commentId")commentId:String=""):Observable<BaseBean<String>>

    /**投稿话题回复*/
    @FormUrlEncoded
    @POST("/api/article/showArticleCommentById")
    fun discoverComment(@Field("userId")userId:String="",@Field("articleId")articleId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<List<DiscoverCommentBean>>>

    /**修改话题状态*/
    @FormUrlEncoded
    @POST("/api/article/revampArticleStatus")
    fun articleDel(@Field("id")articleId:String="",@Field("userId")userId:String="",@Field("status")status:String=""):Observable<BaseBean<String>>


    /**动画活动首页*/
    @POST("/api/activity/getActivityHome")
    fun activityHome(): Observable<BaseBean<ActivityHomeBean>>

    /**
     * title"城市id错误!" 不要上传city
     */
    @FormUrlEncoded
    @POST("/api/activity/getByCityIdActivityList")
    fun activityList(@Field("cityId")cityId:String="",
                     @Field("city")city:String="",
                     @Field("isRecomend")isRecommend:String="",
                     @Field("vipMember")isVip:String="",
                     @Field("type")type:String="", //类型id
                     @Field("title")keyword:String="",//城市关键字,模糊查询
                     @Field("page")page:Int,
                     @Field("pagesize")pageSize:Int):Observable<BaseBean<List<ActivityBean>>>

    /**
     * 活动详情
     */
    @FormUrlEncoded
    @POST("/api/activity/get/details")
    fun activityDetail(@Field("id")activityId:String="",
                       @Field("userId")userId:String="",
                     ):Observable<BaseBean<ActivityBean>>


    /**动漫推荐/视频类型*/
    @FormUrlEncoded
    @POST("api/barndActivity/getByTypeActivity")
    fun activityTypeList(@Field("type")type:String="",
                    @Field("page")page:Int,
                    @Field("pagesize")pageSize:Int):Observable<BaseBean<List<ActivityTypeBean>>>

    /**
     * 动漫推荐/视频类型/activity/details
     */
    @FormUrlEncoded
    @POST("api/barndActivity/details")
    fun activityTypeVideo(@Field("id")typeId:String=""):Observable<BaseBean<ActivityTypeVideoBean>>

    /**
     * 动画活动报名
     */

    @FormUrlEncoded
    @POST("api/activity/appoint")
    fun activitySign(@Field("userid")userId:String="",
                     @Field("activityid")activityId:String="",
                     @Field("username")username:String="",
                     @Field("address")address:String="",
                     @Field("contactphone")phone:String="",
                     @Field("isOwner")isOwner:String="",
                     @Field("recommender")recommender:String="",
                     @Field("school")school:String="",
                     @Field("height")height:String="",
                     @Field("weight")weight:String="",
                     @Field("age")age:String="",
                     @Field("intro")intro:String="",
                     @Field("picUrl")picUrl:String="",
                     @Field("gender")sex:String=""):Observable<BaseBean<ActivityBean>>

    /**发布活动*/
    @FormUrlEncoded
    @POST("api/activity/add")
    fun releaseActivity(@Field("userId")userId:String="",
                        @Field("claim")claim:String="",
                        @Field("sponsor")sponsor:String="",
                        @Field("type")type:String="",
                        @Field("picurl")pic:String="",
                        @Field("title")title:String="",
                        @Field("desc")desc:String="",
                        @Field("begindate")beginDate:String="",
                        @Field("enddate")endDate:String="",
                        @Field("address")address:String="",
                        @Field("city")city:String="",
                        @Field("price")price:String=""):Observable<BaseBean<String>>

    /**动画视频首页*/
    @FormUrlEncoded
    @POST("/api/barndActivity/getHomeVideo")
    fun activityVideoHome(@Field("city")cityName:String="",
                          @Field("page")page:Int,
                          @Field("pagesize")pageSize:Int):Observable<BaseBean<ActivityVideoHomeBean>>
    /**
     * 视频分类
     */
    @FormUrlEncoded
    @POST("api/barndActivity/getProgramList")
    fun programTypeList(@Field("title")keyword:String="",
                          @Field("page")page:Int,
                          @Field("pageseize")pageSize:Int):Observable<BaseBean<List<ProgramTypeBean>>>
    /**
     * 动画视频首页搜索
     */
    @FormUrlEncoded
    @POST("api/barndActivity/getProgramSearch")
    fun programTypeSearch(@Field("title")keyword:String="",
                        @Field("page")page:Int,
                        @Field("pageseize")pageSize:Int):Observable<BaseBean<List<ProgramFullInfo>>>
    /**
     * 视频分类 ,type:课程类型:3:期刊,1:普通动画视频
     * 期刊历史
     * list isBuy判断是否购买该期刊 Y购买 N没有
     */
    @FormUrlEncoded
    @POST("api/barndActivity/getByProgramByVideoTypeList")
    fun programTypeVideo(@Field("id")programId:String="",
                          @Field("videoType")videoType:String="",
                          @Field("page")page:Int,
                          @Field("pagesize")pageSize:Int):Observable<BaseBean<List<ProgramVideoBean>>>

    /**
     * 视频搜索
     */
    @FormUrlEncoded
    @POST("api/barndActivity/getVideoSearch")
    fun programVideoSearch(@Field("keyword")keyword:String="",
                          @Field("page")page:Int,
                          @Field("pagesize")pageSize:Int):Observable<BaseBean<List<ProgramVideoSearchBean>>>

    /**
     * 视频详情
     */
    @FormUrlEncoded
    @POST("/api/barndActivity/getByVideoDetails")
    fun programVideoDetail(@Field("id")videoId:String="",
                           @Field("userId")userId:String="",
                      ):Observable<BaseBean<ProgramVideoDetailBean>>

    /**
     * 视频评论
     */
    @FormUrlEncoded
    @POST("/api/barndActivity/getByVideoCom")
    fun programComment(@Field("id")videoId:String="",
                       @Field("userId")userId:String="",
                       @Field("page")page:Int,
                       @Field("pagesize")pageSize:Int):Observable<BaseBean<List<VideoCommentBean>>>

    /**
     *浏览历史
     * type  1.课程2.活动 3.投稿视频 4.期刊
     * objType:1.课程2.活动 3.投稿视频 4.期刊 5.动漫
     * content 说明
     */
    @FormUrlEncoded
    @POST("/api/barndActivity/addHistory")
    fun programHistory(@Field("objId")objId:String="",
                       @Field("userId")userId:String="",
                       @Field("type")type:String="",
                       @Field("objType")objType:String="",
                       @Field("content")content:String="",
                       @Field("ip")ip:String="",
                       @Field("deviceNumber")deviceNumber:String=""):Observable<BaseBean<String>>

    /**
     * 动画首页
     * type :1音乐,2自制期刊,3课程期刊,4直播
     */
    @FormUrlEncoded
    @POST("api/barndActivity/getByRecomandTypeVideo")
    fun programRecommend(@Field("type")type:String="",
                         @Field("page")page:Int,
                         @Field("pagesize")pageSize: Int):Observable<BaseBean<List<ProgramVideoBean>>>

    /**
     *视频详情
     * */
    @FormUrlEncoded
    @POST("api/barndActivity/getProginamDetails")
    fun programDetail(@Field("id")programId:String="",@Field("userId")userId: String=""):Observable<BaseBean<ProgramDetailBean>>
    /**
     *视频详情
     * */
    @FormUrlEncoded
    @POST("api/barndActivity/getVideoDetails")
    fun programDetailByVideo(@Field("id")videoId:String="",@Field("userId")userId: String=""):Observable<BaseBean<ProgramDetailByVideo>>

    /**课程首页数据*/
    @FormUrlEncoded
    @POST("/api/excellentCourse/getHome")
    fun courseHome(@Field("lat")lat:String="", @Field("lng")lng:String="",@Field("courserType")courseType:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<CourseHomeBean>>

    /**
     * 获取课程类型
     */

    @FormUrlEncoded
    @POST("/api/excellentCourse/getTypeList")
    fun courseType(@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<List<CourseTypeBean>>>

    /**推荐视频列表*/
    @FormUrlEncoded
    @POST("api/bblvideo/getRecommendList")
    fun getRecomendList(@Field("userId")userId:String="",@Field("recommend")recommend:String="",@Field("type")type:String="",@Field("page")page:Int,@Field("pagesize")pageSize: Int):Observable<BaseBean<List<HomeVideoBean>>>

    /**
     * 视频详情
     * id 视频id
     * userId 用户id
     **/
    @FormUrlEncoded
    @POST("api/bblvideo/getByVideoDetails")
    fun videoDetail(@Field("id")videoId:String="",@Field("userId")userId:String=""):Observable<BaseBean<HomeVideoBean>>

    /**我的关注用户*/
    @FormUrlEncoded
    @POST("api/user/center/myattention")
    fun mineAttention(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize: Int):Observable<BaseBean<List<UserBean>>>
    /**
     *  关注
     **/
    @FormUrlEncoded
    @POST("/api/bblvideo/addattention")
    fun uShowAttention(@Field("attentionUserId")attentionUserId:String="",@Field("userId")userId:String=""):Observable<BaseBean<String>>

    /** 取消关注*/
    @FormUrlEncoded
    @POST("/api/bblvideo/cancelAttention")
    fun uShowCancelAttention(@Field("attentionUserId")attentionUserId:String="",@Field("userId")userId:String=""):Observable<BaseBean<String>>

    /** 判断是否关注*/
    @FormUrlEncoded
    @POST("/api/bblvideo/isattention")
    fun uShowIsAttention(@Field("attentionUserId")attentionUserId:String="",@Field("userId")userId:String=""):Observable<BaseBean<Int>>

    /**
     * 视频点赞
     * */
    @FormUrlEncoded
    @POST("/api/bblvideo/up")
    fun uShowLike(@Field("userId")userId:String="",@Field("videoId")videoId:String=""):Observable<BaseBean<String>>

    /**视频评论*/
    @FormUrlEncoded
    @POST("api/bblvideo/cmmt/add")
    fun uShowComment(@Field("userId")userId:String="",@Field("videoId")videoId:String="",@Field("content")content:String=""):Observable<BaseBean<CompetitionPlayCommentBean>>

    /**视频评论列表*/
    @FormUrlEncoded
    @POST("/api/bblvideo/cmmt/list")
    fun videoCommentList(@Field("userId")userId:String="",@Field("videoId")videoId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<List<CompetitionPlayCommentBean>>>

    /*最新投稿视频*/
    @FormUrlEncoded
    @POST("api/bblvideo/newList")
    fun uShowNewList(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int):Observable<BaseBean<List<HomeVideoBean>>>
    /*搜索同城 用户的视频*/
    @FormUrlEncoded
    @POST("api/bblvideo/city")
    fun uShowCityList(@Field("userId")userId:String="",@Field("city")city:String="",@Field("page")page:Int,@Field("pagesize") pageSize:Int):Observable<BaseBean<List<HomeVideoBean>>>

    /**我收藏的视频*/
    @FormUrlEncoded
    @POST("api/user/center/myenshrine")
    fun mineFavoriteVideo(@Field("userId")userId:String="",@Field("type")type:String="v"): Observable<BaseBean<List<HomeVideoBean>>>

    /**
     *个人中心提交音乐
     * type: d-草稿箱 s-已提交
     */
    @FormUrlEncoded
    @POST("api/contest/myVideo")
    fun mineVideo(@Field("userId")userId:String="",@Field("type")type:String="s",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<HomeVideoBean>>>

    /**
     * Registers an already uploaded video with the bblvideo service. The body is form-encoded
     * text, so only the video's URL string travels in videoUrl, never the file bytes. The
     * description goes out under the key desdrition, the same key videoRelease uses, and the
     * caller's cityName is sent as city. videoRelease posts to the contest endpoint with a contest
     * id, cover image, city id and status, and gets back a String. This call, by contrast, takes
     * no cover or contest and returns a VideoUploadBean parsed from the reply's data.
     */
    @FormUrlEncoded
    @POST("api/bblvideo/add")
    fun uShowUpload(@Field("userId")userId:String="",@Field("city")cityName:String="",@Field("videoUrl")videoUrl:String="", //视频文件，可在+接口处获取
                    @Field("desdrition")description:String="", //视频描述
                    @Field("title")title:String="",
                    @Field("type")type:String=""): Observable<BaseBean<VideoUploadBean>>

    /**
     * 同城 视频
     * */
    @FormUrlEncoded
    @POST("/api/contest/getVShowList")
    fun videoList(@Field("type")type:String="s",@Field("contest")contest:String="",@Field("userId")userId:String="",@Field("cityId")cityId:String="",@Field("content")keyword:String="", //模糊搜索内容
                    @Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<HomeVideoBean>>>

    /**发布视频*/
    @FormUrlEncoded
    @POST("/api/contest/addVideo")
    fun videoRelease(@Field("userId")userId:String="",@Field("contestId")contestId:String="", //赛事Id
                    @Field("videoUrl")videoUrl:String="", //视频文件，可在+接口处获取
                    @Field("picUrl")picUrl:String="", //封面图片
                    @Field("desdrition")desc:String="", //视频描述
                    @Field("title")title:String="",
                    @Field("city")cityName:String="",
                    @Field("cityId")cityId:String="",
                    @Field("type")type:String="",
                    @Field("status")status:String=""): Observable<BaseBean<String>>

    /**视频记录*/
    @FormUrlEncoded
    @POST("api/contest/addVShowRecord")
    fun videoRecord(@Field("userId")userId:String="",@Field("objId")objId:String="",@Field("type")type:String=""): Observable<BaseBean<String>>
    /**
     * 投票规则首页
     * */
    @FormUrlEncoded
    @POST("/api/contest/getByContestData")
    fun competitionDetail(@Field("userId")userId:String="",@Field("contestId")contestId:String=""): Observable<BaseBean<CompetitionBean>>

    /**
     * 所有 音乐类型
     */
    @FormUrlEncoded
    @POST("/api/contest/getMusicTypeList")
    fun videoMusicType(@Field("page")page:Int,@Field("pagesize")pageSize: Int): Observable<BaseBean<List<VideoMusicTypeBean>>>


    /**
     *主编赛音乐
     * typeId 类型
     *  */
    @FormUrlEncoded
    @POST("/api/contest/getByTypeMusic")
    fun videoMusicList(@Field("userId")userId:String="",@Field("typeId")typeId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<VideoMusicBean>>>

    /**
     * 期刊接口
     * type: 1插画 2摄影 3直播
     */
    @FormUrlEncoded
    @POST("/api/contest/getVideoMaterial")
    fun videoMaterial(@Field("type")type:String="p",@Field("page")page:Int,@Field("pagesize")pageSize: Int): Observable<BaseBean<List<VideoReleaseMaterialBean>>>


    /**
     * 赛事期刊详情
     * */
    @FormUrlEncoded
    @POST("/api/contest/periodsObj")
    fun competitionPeriodInfo(@Field("periodsId")periodsId:String=""): Observable<BaseBean<PeriodicalBean>>

    /**
     * 投票
     */
    @FormUrlEncoded
    @POST("/api/contest/addPick")
    fun competitionPick(@Field("userId")userId:String="",@Field("objId")objId:String="",@Field("num")num:Int,@Field("verify")verify:String=""): Observable<BaseBean<String>>
    /**
     *
     *type:1-日播 2-月播 3-赛事总排行
     */
    @FormUrlEncoded
    @POST("/api/contest/getByContestRanking")
    fun competitionUserRank(@Field("contestId")contestId:String="",
                            @Field("periodsId")periodsId:String="",
                            @Field("userId")userId:String="",
                            @Field("type")type:String="",
                            @Field("page")page:Int,
                            @Field("pagesize")pageSize:Int): Observable<BaseBean<List<CompetitionUserRankBean>>>
    /**
     *
     * 参赛视频 type: dayPlayUp-日播放量 dayUp-日点赞量 sort-总排序
     */
    @FormUrlEncoded
    @POST("/api/contest/getByContestVideoList")
    fun competitionVideo(@Field("userId")userId:String="",
                         @Field("contestId")contestId:String="",
                         @Field("periodsId")periodsId:String="", //期刊 ID 筛选投稿视频
                         @Field("cityId")cityId:String="", //--站内不筛选城市不传,同城传对应 id
                         @Field("type")sortType:String="", //dayPlayUp--日播放量 dayUp--日点赞量
                         @Field("content")keyword:String="", //模糊搜索---可为空
                         @Field("page")page:Int,
                         @Field("pagesize")pageSize:Int): Observable<BaseBean<List<HomeVideoBean>>>


    /**
     * 已购买的课程
     */
    @FormUrlEncoded
    @POST("/api/excellentCourse/myOrder")
    fun mineCourseOrder(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int,@Field("teachingType")teachingType:String): Observable<BaseBean<List<CourseOrderBean>>>

    /**
     * 投票好友列表
     */
    @FormUrlEncoded
    @POST("/api/contest/getMyPickUser")
    fun myPickUserWithoutVideo(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<CompetitionUserRankBean>>>
    /**
     * 投票好友及投稿视频表
     */
    @FormUrlEncoded
    @POST("/api/contest/getUserPickRecord")
    fun myPickUserWithVideo(@Field("userId")userId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<UserRankWithVideoBean>>>
    /**
     * 我收藏的音乐
     * type 1 音乐怖列表 ，2视频类型
     */
    @FormUrlEncoded
    @POST("api/user/center/myenshrine")
    fun mineFavoriteCourse(@Field("userId")userId:String="",@Field("type")type:String="1"): Observable<BaseBean<List<FavoriteCourseBean>>>

    /**
     * 投稿视频播放观看
     */
    @FormUrlEncoded
    @POST("api/bblvideo/myViewRecord")
    fun mineBrowseVideo(@Field("userId")userId:String="",@Field("page")page:Int, @Field("pagesize")pageSize:Int): Observable<BaseBean<List<MineBrowseVideo>>>

    /**
     * 商家评论列表
     * */
    @FormUrlEncoded
    @POST("/api/excellentCourse/getByAcademyComList")
    fun merchantComment(@Field("academyId")merchantId:String="",@Field("page")page:Int, @Field("pagesize")pageSize:Int): Observable<BaseBean<List<MerchantCommentBean>>>
    /**
     * 课程回复 ：comment id(videoId,courseId,commentId) 等只需要传入一个 即可
     * */
    @FormUrlEncoded
    @POST("/api/course/addComment")
    fun mineCourseAddComment(@Field("userId")userId:String="",@Field("courseId")courseId:String="",@Field("videoId")videoId:String="",@Field("comment")content:String=""): Observable<BaseBean<MineCourseCommentBean>>

    /**
     * 获取课程回复列表
     **/
    @FormUrlEncoded
    @POST("/api/course/getComment")
    fun mineCourseComment(@Field("courseId")courseId:String="",@Field("videoId")videoId:String="",@Field("page")page:Int, @Field("pagesize")pageSize:Int): Observable<BaseBean<List<MineCourseCommentBean>>>
    /**
     * 课程详情
     * uid：用户id
     * cid：课程id
     */
    @FormUrlEncoded
    @POST("/api/course/getcoursedetail")
    fun mineCourseDetail(@Field("courseId")courseId:String="",@Field("userId")userId:String=""): Observable<BaseBean<MineCourseDetail>>
    /**
     *  课程操作
     * uid：用户id
     * cid：课程id
     * o:运营类型
     1:点赞
     2:点赞取消
     3:收藏
     4:收藏取消
     5:订阅
     6:订阅取消*/
    @FormUrlEncoded
    @POST("/api/course/addoperate")
    fun mineCourseOperation(@Field("userId")userId:String="",@Field("courseId")courseId:String="",@Field("operate")operate:String=""): Observable<BaseBean<String>>
    /**
     *  课程类型标签
     */
    @FormUrlEncoded
    @POST("/api/couse/category/list")
    fun mineCourseType(@Field("page")page: Int, @Field("pagesize")pageSize: String): Observable<BaseBean<List<MineCourseTypeBean>>>
    /**
     *  课程列表
     * categoryid：分类id
     * page：分页
     * pagesize：
     */
    @FormUrlEncoded
    @POST("/api/course/getcourselist")
    fun mineCourseList(@Field("categoryid")typeId: String="",@Field("name") typeName: String="", @Field("cityId")cityId: String="", @Field("page")page: Int, @Field("pagesize")pageSize: Int): Observable<BaseBean<List<MineCourseListBean>>>
    /**
     * 配置轮播接口
     */
    @FormUrlEncoded
    @POST("/api/home/getByTypeAd")
    fun loadAdByType(@Field("adtype")type:String="22",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<BannerBean>>>

    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("/api/user/center/checkin")
    fun doSign(@Field("userid")userId:String): Observable<BaseBean<String>>

    /**
     * 我参与的活动
     */
    @FormUrlEncoded
    @POST("/api/user/center/myactivity")
    fun mineSignedActivity(@Field("userid")userId:String,@Field("page")page:Int,@Field("pageseize")pageSize:Int): Observable<BaseBean<List<MineSignedActivityBean>>>


    /**
     * 商家详情
     */
    @FormUrlEncoded
    @POST("/api/excellentCourse/getDetails")
    fun merchantDetail(@Field("academyId")merchantId:String="",@Field("lat")lat:String="",@Field("lng")lng:String=""): Observable<BaseBean<MerchantDetailBean>>
    /**
        顺序
     0 系统推荐
     1 距离最近
     2 品牌
     3 评价最好
     4 平台管理
     5 预约量最多
     */
    @FormUrlEncoded
    @POST("/api/excellentCourse/distanceSort")
    fun merchantDistanceSort(@Field("lat")lat:String="",@Field("lng")lng:String="",@Field("courserType")courseType:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<MerchantBean>>>
    /**
     *      顺序
     0 系统推荐
     1 距离最近
     2 品牌
     3 评价最好
     4 平台管理
     5 预约量最多
     */
    @FormUrlEncoded
    @POST("/api/excellentCourse/brandSort")
    fun merchantBrandSort(@Field("lat")lat:String="",@Field("lng")lng:String="",@Field("courserType")courseType:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<MerchantBean>>>
    /**
      顺序
     0 系统推荐
     1 距离最近
     2 品牌
     3 评价最好
     4 平台管理
     5 预约量最多
     */
    @FormUrlEncoded
    @POST("/api/excellentCourse/orderSort")
    fun merchantOrderSort(@Field("lat")lat:String="",@Field("lng")lng:String="",@Field("courserType")courseType:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<MerchantBean>>>
    /**
            0 系统推荐
     1 距离最近
     2 品牌
     3 评价最好
     4 平台管理
     5 预约量最多
     */
    @FormUrlEncoded
    @POST("/api/excellentCourse/estimateSort")
    fun merchantEstimateSort(@Field("lat")lat:String="",@Field("lng")lng:String="",@Field("courserType")courseType:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<MerchantBean>>>


    /**
     *课程搜索,teching type:1 普通练习课(默认) 2:线上课程,3线下课程,4圈子课程
     */
    @FormUrlEncoded
    @POST("api/excellentCourse/courseSearch")
    fun courseSearch(@Field("searchTerms")keyword:String="",@Field("teachingType")teachingType:String="", @Field("cityId")cityId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<CourseSearchBean>>>

    /**
     *赛事
     * type new-最新发布 hot - 热门视频 hotLive- 热门直播
     */
    @FormUrlEncoded
    @POST("/api/contest/getContestList")
    fun competitionList(@Field("content")keyword:String="",@Field("userId")userId:String="",@Field("type")sortType:String="",@Field("cityId")cityId:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<CompetitionBean>>>

    /**
     *礼物列表
     * */
    @FormUrlEncoded
    @POST("api/gift/showGift")
    fun giftList(@Field("userId")userId:String=""): Observable<BaseBean<List<GifBean>>>
    /**
     *全局搜索
     * type 1-视频 2-用户 3-动态
     * */
    @FormUrlEncoded
    @POST("api/search/entire")
    fun globalSearch(@Field("type")type:String="",@Field("keyword")keyword:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<GlobalSearchBean>>>




    /**
     *用户搜索
     * */
    @FormUrlEncoded
    @POST("api/user/center/nameKeywordSearch")
    fun searchUser(@Field("keyword")keyword:String="",@Field("page")page:Int,@Field("pagesize")pageSize:Int): Observable<BaseBean<List<UserBean>>>


}
