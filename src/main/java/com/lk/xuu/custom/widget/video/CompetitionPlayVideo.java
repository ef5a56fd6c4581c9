/*
 * Shows a competition video with its uploader's info, pick and comment controls, and a gift
 * animation view. It can switch between a large layout with zero margins and a small framed one.
 * setupVideoInfo fills the views from a HomeVideoBean and routes their clicks to onClick. onClick
 * hands pick, comment and shrink taps to an external ActionListener, opens the uploader's profile,
 * or sends a follow request. The do*Small and do*Large methods change the player's top and bottom
 * margins and the surface container's side margins. They also switch the GSY show type and the
 * visibility of the description and comment bar. mMarginStatus records the last small or large
 * call, and onClickUiToggle reads it to either toggle the controls or ask the listener to enlarge.
 */
package com.lk.xuu.custom.widget.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lk.baselib.net.RxSchedulers;
import com.lk.baselib.net.exception.ApiException;
import com.lk.xuu.R;
import com.lk.xuu.bean.HomeVideoBean;
import com.lk.xuu.custom.glide.GlideApp;
import com.lk.xuu.custom.widget.gift.LPAnimationManager;
import com.lk.xuu.custom.widget.gift.LPGiftView;
import com.lk.xuu.manager.UserManager;
import com.lk.xuu.rest.RestClient;
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.net.URLDecoder;

public class CompetitionPlayVideo extends StandardGSYVideoPlayer {

	@Override
	public int getLayoutId() {
		return R.layout.video_layout_competition;
	}

	/**
	 * init runs from the super constructor before this initializer. This line then assigns the
	 * same value again.
	 */
	private int mStatusBarHeight = BarUtils.getStatusBarHeight();

	public CompetitionPlayVideo(Context context, Boolean fullFlag) {
		super(context, fullFlag);
	}

	public CompetitionPlayVideo(Context context) {
		super(context);
	}

	public CompetitionPlayVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private RelativeLayout mSurfaceContainer;
	private AppCompatTextView mTvSurplusNum;
	private AppCompatImageView mIvPick;
	private AppCompatImageView mIvAttention;
	private ImageView mIvAvatar;
	private AppCompatTextView mTvUsername;
	private AppCompatTextView mTvRankNum;
	private AppCompatTextView mTvPickNum;
	private AppCompatTextView mTvDesc;
	private LinearLayout mLLayoutGift;
	private ConstraintLayout mCLComment;
	private AppCompatTextView mTvComment;
	private AppCompatTextView mTvCommentNum;
	private AppCompatTextView mTvExpend;
	private LPGiftView mGiftView;
	private LPAnimationManager mLPAnimationManager;

	@Override
	protected void init(Context context) {
		super.init(context);
		mIvPick = findViewById(R.id.iv_pick2);
		mIvAttention = findViewById(R.id.iv_attention2);
		mSurfaceContainer = findViewById(R.id.surface_container);
		mIvAvatar = findViewById(R.id.iv_avatar2);
		mTvUsername = findViewById(R.id.tv_username2);
		mTvRankNum = findViewById(R.id.tv_rank_num2);
		mTvPickNum = findViewById(R.id.tv_pick_num2);
		mTvDesc = findViewById(R.id.tv_desc2);
		mLLayoutGift = findViewById(R.id.l_layout_combo);
		mCLComment = findViewById(R.id.cl_comment);
		mTvComment = findViewById(R.id.tv_comment);
		mTvCommentNum = findViewById(R.id.tv_comment_num);
		mTvExpend = findViewById(R.id.tv_expand);
		mTvSurplusNum = findViewById(R.id.tv_surplus_num);
		mGiftView = findViewById(R.id.giftView);
		mLPAnimationManager = new LPAnimationManager();

		int screenWidth = ScreenUtils.getScreenWidth();
		int screenHeight = ScreenUtils.getScreenHeight();

		// init() runs from the super constructor, before field initializers
		mStatusBarHeight = BarUtils.getStatusBarHeight();
		// The top margin is 44dp plus the status bar. For example, at 3 px per dp with a 72px
		// status bar, this gives 132 + 72 = 204px.
		mSmallTopMargin = ConvertUtils.dp2px(44) + mStatusBarHeight; // 顶部距离
		mSmallBottomMargin = ConvertUtils.dp2px(200); // 底部距离
		mSmallLeftRightMargin = ConvertUtils.dp2px(60); // 左右距离
	}

	private HomeVideoBean mHomeVideoBean;
	/**
	 * This must be called before any tap on the five views below reaches onClick. The avatar and
	 * follow cases read mHomeVideoBean, and the views only route to onClick after this
	 * registration.
	 */
	public void setupVideoInfo(HomeVideoBean homeVideoBean) {
		mHomeVideoBean = homeVideoBean;

		GlideApp.with(getContext())
				.load(homeVideoBean.getUserAvatar())
				.into(mIvAvatar);
		mTvUsername.setText(homeVideoBean.getUserName());
		// Ranking 3, for example, shows as "No.3".
		mTvRankNum.setText("No." + homeVideoBean.getRanking());
		mTvPickNum.setText(homeVideoBean.pickConFormat() + " Pick");
		// The description is URL-decoded, then wrapped: "a%20b" becomes "#a b~".
		mTvDesc.setText("#" + URLDecoder.decode(homeVideoBean.getDesc()) + "~");
		mTvCommentNum.setText(homeVideoBean.commentConFormat());
		// The follow icon is hidden when the user is already followed.
		mIvAttention.setVisibility(homeVideoBean.isAttentionUser() ? GONE : VISIBLE);

		mIvPick.setOnClickListener(this);
		mTvComment.setOnClickListener(this);
		mTvExpend.setOnClickListener(this);
		mIvAttention.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
	}

	public void updateCommentNum(String num) {
		mTvCommentNum.setText(num);
	}

	@Override
	public void onClick(View v) {
		// super handles the base player's own views first. The switch then matches only this
		// layout's ids, and other ids fall through with no further action.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_pick2:
				if (mActionListener != null) {
					// The listener receives the gift view and animation manager created in init,
					// so it can run the pick animation on this player.
					mActionListener.onPickClick(mHomeVideoBean, mLPAnimationManager, mGiftView);
				}
				break;
			case R.id.tv_comment:
				if (mActionListener != null) {
					mActionListener.onCommentClick(mHomeVideoBean);
				}
				break;
			case R.id.tv_expand:
				if (mActionListener != null) {
					mActionListener.shouldDoSmall();
				}
				break;
			case R.id.iv_avatar2:
				PersonCenterActivity.Companion.launch(getContext(), mHomeVideoBean.getUserId());
				break;
			case R.id.iv_attention2:
				// 关注人
				RestClient.getInstance()
						.Api()
						.uShowAttention(mHomeVideoBean.getUserId(), UserManager.getInstance().getCurrentUser().getId())
						.compose(RxSchedulers.io_main())
						.subscribe(f -> {
							mIvAttention.setVisibility(GONE);
						}, t -> {
							if (t instanceof ApiException) {
								ToastUtils.showShort(t.getMessage());
							} else {
								ToastUtils.showShort("关注失败");
							}
						});
				break;
		}
	}

	/**
	 * May stay null. Every call through it is guarded, so taps then do nothing beyond super's
	 * handling.
	 */
	private ActionListener mActionListener;

	public void setActionListener(ActionListener actionListener) {
		mActionListener = actionListener;
	}

	public interface ActionListener {
		void onPickClick(HomeVideoBean homeVideoBean, LPAnimationManager manager, LPGiftView giftView);
		void onCommentClick(HomeVideoBean homeVideoBean);
		void shouldDoSmall();
		void shouldDoLarge();
	}

	/**
	 * Implements every callback as a no-op, so a caller can override only the callbacks it needs.
	 */
	public static class SimpleActionListener implements ActionListener {

		@Override
		public void onPickClick(HomeVideoBean homeVideoBean, LPAnimationManager manager, LPGiftView giftView) {

		}

		@Override
		public void onCommentClick(HomeVideoBean homeVideoBean) {

		}

		@Override
		public void shouldDoSmall() {

		}

		@Override
		public void shouldDoLarge() {

		}
	}

	/**
	 * Written by doSmall, doLarge, doSmallAnim and doLargeAnim, but not by the doReal* methods.
	 * The start value of 2 means the first surface tap asks the listener to enlarge, instead of
	 * toggling the controls.
	 */
	private int mMarginStatus = 2; // 1:large, 2:small

	// small
	private int mSmallLeftRightMargin;
	private int mSmallTopMargin;
	/**
	 * Field initializers run after the super constructor has called init. So after construction
	 * this holds the dimension resource, replacing the 200dp value init assigned. mSmallTopMargin
	 * and mSmallLeftRightMargin have no initializer and keep their values from init.
	 */
	private int mSmallBottomMargin = getContext().getResources()
			.getDimensionPixelSize(R.dimen.competition_bottom_layout_height);

	/**
	 * Snaps to the small layout without animation and does not change the side margins. The casts
	 * require the player to sit in a FrameLayout and the surface container in a RelativeLayout.
	 * Otherwise they throw ClassCastException.
	 */
	public void doSmall() {

		GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
		// Relayout of the texture makes the new show type take effect at once.
		if (mTextureView != null)
			mTextureView.requestLayout();

		RelativeLayout.LayoutParams surfaceContainerLayoutParams = (RelativeLayout.LayoutParams) mSurfaceContainer.getLayoutParams();
		FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();

		mSurfaceContainer.setLayoutParams(surfaceContainerLayoutParams);

		videoLayoutParams.topMargin = mSmallTopMargin;
		videoLayoutParams.bottomMargin = mSmallBottomMargin;
		setLayoutParams(videoLayoutParams);

		mTvDesc.setVisibility(GONE);
		mCLComment.setVisibility(GONE);

		mMarginStatus = 2;
	}

	/**
	 * Like doSmall, but it also insets the surface container on both sides. It keeps the show type
	 * and mMarginStatus as they are.
	 */
	public void doRealSmall() {
		RelativeLayout.LayoutParams surfaceContainerLayoutParams = (RelativeLayout.LayoutParams) mSurfaceContainer.getLayoutParams();
		FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();

		surfaceContainerLayoutParams.leftMargin = mSmallLeftRightMargin;
		surfaceContainerLayoutParams.rightMargin = mSmallLeftRightMargin;
		mSurfaceContainer.setLayoutParams(surfaceContainerLayoutParams);

		videoLayoutParams.topMargin = mSmallTopMargin;
		videoLayoutParams.bottomMargin = mSmallBottomMargin;
		setLayoutParams(videoLayoutParams);

		mTvDesc.setVisibility(GONE);
		mCLComment.setVisibility(GONE);
	}

	/**
	 * Snaps to the large layout with zero top and bottom margins, the full show type, and the
	 * description and comment bar visible. Side margins are left as they are.
	 */
	public void doLarge() {
		GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
		if (mTextureView != null)
			mTextureView.requestLayout();

		RelativeLayout.LayoutParams surfaceContainerLayoutParams = (RelativeLayout.LayoutParams) mSurfaceContainer.getLayoutParams();
		FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		mSurfaceContainer.setLayoutParams(surfaceContainerLayoutParams);

		videoLayoutParams.topMargin = 0;
		videoLayoutParams.bottomMargin = 0;
		setLayoutParams(videoLayoutParams);

		mTvDesc.setVisibility(VISIBLE);
		mCLComment.setVisibility(VISIBLE);

		mMarginStatus = 1;
	}

	/**
	 * Clears the side margins that doRealSmall set and zeroes the top and bottom margins. It keeps
	 * the show type and mMarginStatus unchanged.
	 */
	public void doRealLarge() {
		RelativeLayout.LayoutParams surfaceContainerLayoutParams = (RelativeLayout.LayoutParams) mSurfaceContainer.getLayoutParams();
		FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();

		surfaceContainerLayoutParams.leftMargin = 0;
		surfaceContainerLayoutParams.rightMargin = 0;
		mSurfaceContainer.setLayoutParams(surfaceContainerLayoutParams);

		videoLayoutParams.topMargin = 0;
		videoLayoutParams.bottomMargin = 0;
		setLayoutParams(videoLayoutParams);

		mTvDesc.setVisibility(VISIBLE);
		mCLComment.setVisibility(VISIBLE);
	}

	/**
	 * Runs four 200ms linear animators together, starting from a zero margin, so it assumes the
	 * large layout. Only top and bottom change the layout. For example, at 100ms with a 204px
	 * target, topMargin is 102. The left and right animators have empty update listeners, so the
	 * side margins stay as they are.
	 */
	public void doSmallAnim() {
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(mSurfaceContainer.getLayoutParams());
		FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();

		ValueAnimator topAnimator = ValueAnimator.ofInt(0, mSmallTopMargin);
		topAnimator.setDuration(200);
		topAnimator.setInterpolator(new LinearInterpolator());
		topAnimator.addUpdateListener(animation -> {
			videoLayoutParams.topMargin = (int) animation.getAnimatedValue();
			setLayoutParams(videoLayoutParams);
		});

		ValueAnimator bottomAnimator = ValueAnimator.ofInt(0, mSmallBottomMargin);
		bottomAnimator.setDuration(200);
		bottomAnimator.setInterpolator(new LinearInterpolator());
		bottomAnimator.addUpdateListener(animation -> {
			videoLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
			setLayoutParams(videoLayoutParams);
		});

		ValueAnimator leftAnimator = ValueAnimator.ofInt(0, mSmallLeftRightMargin);
		leftAnimator.setDuration(200);
		leftAnimator.setInterpolator(new LinearInterpolator());
		leftAnimator.addUpdateListener(animation -> {
		});

		ValueAnimator rightAnimator = ValueAnimator.ofInt(0, mSmallLeftRightMargin);
		rightAnimator.setDuration(200);
		rightAnimator.setInterpolator(new LinearInterpolator());
		rightAnimator.addUpdateListener(animation -> {
		});

		// All four animators share one duration, so the end of the right animator marks the end of
		// the whole transition. Only then are the texts hidden and the show type switched.
		rightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mTvDesc.setVisibility(GONE);
				mCLComment.setVisibility(GONE);
				GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
				if (mTextureView != null)
					mTextureView.requestLayout();
			}
		});

		topAnimator.start();
		bottomAnimator.start();
		leftAnimator.start();
		rightAnimator.start();

		// Set as the animation starts, not when it ends, so a tap mid-animation already takes the
		// small path in onClickUiToggle.
		mMarginStatus = 2;
	}

	/**
	 * Mirror of doSmallAnim: the margins go from their small values to 0 over 200ms. The
	 * description and comment bar only appear, and the full show type only applies, when the right
	 * animator ends. mMarginStatus changes to large at once.
	 */
	public void doLargeAnim() {
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(mSurfaceContainer.getLayoutParams());
		FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();

		ValueAnimator topAnimator = ValueAnimator.ofInt(mSmallTopMargin, 0);
		topAnimator.setDuration(200);
		topAnimator.setInterpolator(new LinearInterpolator());
		topAnimator.addUpdateListener(animation -> {
			videoLayoutParams.topMargin = (int) animation.getAnimatedValue();
			setLayoutParams(videoLayoutParams);
		});

		ValueAnimator bottomAnimator = ValueAnimator.ofInt(mSmallBottomMargin, 0);
		bottomAnimator.setDuration(200);
		bottomAnimator.setInterpolator(new LinearInterpolator());
		bottomAnimator.addUpdateListener(animation -> {
			videoLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
			setLayoutParams(videoLayoutParams);
		});

		ValueAnimator leftAnimator = ValueAnimator.ofInt(mSmallLeftRightMargin, 0);
		leftAnimator.setDuration(200);
		leftAnimator.setInterpolator(new LinearInterpolator());
		leftAnimator.addUpdateListener(animation -> {
		});

		ValueAnimator rightAnimator = ValueAnimator.ofInt(mSmallLeftRightMargin, 0);
		rightAnimator.setDuration(200);
		rightAnimator.setInterpolator(new LinearInterpolator());
		rightAnimator.addUpdateListener(animation -> {
		});

		rightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mTvDesc.setVisibility(VISIBLE);
				mCLComment.setVisibility(VISIBLE);
				GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
				if (mTextureView != null)
					mTextureView.requestLayout();
			}
		});

		topAnimator.start();
		bottomAnimator.start();
		leftAnimator.start();
		rightAnimator.start();

		mMarginStatus = 1;
	}

	/**
	 * In the large state a tap toggles the controls as usual. In the small state it only asks the
	 * listener to enlarge, and any other value does nothing.
	 */
	@Override
	protected void onClickUiToggle() {
		if (mMarginStatus == 1) {
			super.onClickUiToggle();
		} else if (mMarginStatus == 2) {
			if (mActionListener != null) {
				mActionListener.shouldDoLarge();
			}
		}
	}
}
