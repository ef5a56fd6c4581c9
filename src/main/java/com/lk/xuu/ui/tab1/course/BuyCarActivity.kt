/*
 * Shows the courses handed over in the launching Intent, adds up their prices into a total, and
 * switches from the contact-info section to the payment section once a valid mobile number is
 * entered. launch stores the list under BUNDLE_COURSE and getCourse reads it back. getCourse
 * rereads the extra on each call, so the list rows and the total come from two separate reads of
 * the same extra.
 */
package com.lk.xuu.ui.tab1.course

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.custom.glide.GlideApp
import kotlinx.android.synthetic.main.activity_buy_car.*

/**
 * 当前购物车
 */
class BuyCarActivity : BaseActivity(){
    override fun initToolbar(): Boolean {
        mToolbar.setTitle("当前购物车")
        return true
    }

    override fun getLayoutId(): Int =R.layout.activity_buy_car

    override fun initView() {
           // Reuses the merchant course row layout, showing name, a "￥"-prefixed price and the
           // picture, and puts the subtract icon on the iv_add view.
           var adapter=object : BaseQuickAdapter<MerchantDetailBean.Course, BaseViewHolder>(R.layout.item_merchant_course_course){
               override fun convert(helper: BaseViewHolder, item: MerchantDetailBean.Course) {
                   helper.setText(R.id.tv_course_name, item.courseName)
                         .setText(R.id.tv_price,"￥"+item.price)
                         .setImageResource(R.id.iv_add,R.mipmap.ic_course_buy_car_subtract)
                         .setGone(R.id.iv_add,true)
                   GlideApp
                       .with(this@BuyCarActivity)
                       .load(item.picUrl)
                       .into(helper.getView<ImageView>(R.id.iv_course))
               }

           }
        recyclerView.adapter=adapter
        adapter.setNewData(getCourse())
        // Prices are summed as whole numbers, for example "120" and "80" give "共计200". If
        // getCourse returns null the loop is skipped and "共计0" is shown. If any price fails to
        // parse, such as "99.5", the text is never set and the layout's default stays.
        var totalPrice=0
        try {
            getCourse()?.forEach {
                totalPrice+=Integer.parseInt(it.price)
            }
            tv_total_price.text="共计$totalPrice"
        }catch (e:NumberFormatException){

        }

        tv_buy.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                 // The whole field text must be a mobile number. When it is, the info layout is
                 // removed and the payment layout shown; otherwise only a toast appears.
                 var isMobile=RegexUtils.isMobileExact(et_phone.text.toString())
                    if (isMobile){
                        l_layout_info.visibility=View.GONE
                        cl_payment.visibility= View.VISIBLE
                    }else{
                        ToastUtils.showShort("请输入正确的手机号")
                    }
            }

        })

    }


    // Returns null when the Activity has no Intent or the extra is absent.
    private fun getCourse(): ArrayList<MerchantDetailBean.Course>? {
        return intent?.getParcelableArrayListExtra<MerchantDetailBean.Course>(BUNDLE_COURSE)
        }


    companion object {
        const val BUNDLE_COURSE = "course_info"
        /**
         * Use this to open the screen so that the course list is stored under the key getCourse
         * reads.
         */
        fun launch(context: Context, course: ArrayList<MerchantDetailBean.Course>) {
            val intent = Intent(context, BuyCarActivity::class.java)
            intent.putParcelableArrayListExtra(BUNDLE_COURSE, course)
            context.startActivity(intent)
        }
    }

}
