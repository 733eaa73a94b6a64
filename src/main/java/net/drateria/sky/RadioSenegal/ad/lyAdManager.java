/*
 * Shows ads: one AdMob banner per instance, plus full-screen interstitials from three networks,
 * handled through shared static state. Interstitials fall back along a chain: if AdMob fails to
 * load, InMobi is loaded, and if InMobi fails, a Millennial Media fetch is made. execAdsAction
 * stores an Intent and shows a ready interstitial when the throttle allows. If nothing is shown,
 * the Intent starts at once; otherwise it starts when the ad is dismissed, and at that point a new
 * AdMob ad is requested if no network has one ready. mC_Context must be set before any static
 * method runs.
 */
package net.drateria.sky.RadioSenegal.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

import java.util.Map;

public class lyAdManager {
	public static final String TAG = "LYAdManager";
    /**
     * InMobi casts this to Activity, so it must be an Activity, and it is also the context that
     * starts mC_Intent.
     */
    public static Context mC_Context ;
    public static Intent mC_Intent; 
    public static long mPauseMs = 0;
    public static long mTmpMs = 0;
    /**
     * Holds the time of the last opened or shown interstitial; it starts at 0, so the first check
     * always falls outside the six-minute window.
     */
    public static long mShowAds = 0;
    /**
     * adsLoadedIndex returns one of these codes, checking AdMob first, then InMobi, then MM.
     */
    static final int IS_NULL = 0;
    static final int IS_ADMOB = 1;
    static final int IS_INMOBI = 2;
    static final int IS_MM = 3;
    
    private Activity activity;
	private AdView adView; 								
	private boolean bShowAds = true;	
	
	/**
	 * This must run before showAd_am, which does nothing while activity is null.
	 */
	public void initAd_am(Activity ac)//admob AD
	{
		if(bShowAds)
		{
			activity = ac;
			// Create an ad   
			adView = new AdView(activity);
			adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER); 		
		}			
	}
	
	public void showAd_am(int linearLayoutID)//admob AD
	{
		if(bShowAds && activity != null)
		{
			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.        			  
			LinearLayout layout = (LinearLayout) activity.findViewById(linearLayoutID);
			// The layout ID must name a LinearLayout in the activity's current content view.
			layout.addView(adView);
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);// Start loading the ad in the background.			 
		}
	}
	
	public void destoryAd_am()//admob AD
	{
		// This relies on initAd_am having created adView.
		if(bShowAds) adView.destroy();
	}
	//Start: inmob Ads
	private static IMInterstitial inMobInterstitial;
	private static MMInterstitial mmMyInterstitial;
	private static InterstitialAd interstitialAd;
	private static int mInmobDebug = 0;
	private static String mmMyInMobPorID = "YOUR_INMOBI_PROPERTY_ID";
	private static String mmMyApid = "YOUR_MM_APID";
	protected static void initImMobG()
	{
		InMobi.initialize(mC_Context, mmMyInMobPorID);
		if(mInmobDebug == 1)InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
	}	
	//配置广告
	protected static void initImMobInterstitial()
	{// instantiate IMInterstitial
		// The cast requires mC_Context to be an Activity.
		inMobInterstitial = new IMInterstitial((Activity) mC_Context,
				mmMyInMobPorID);
	}
	//监听广告
	protected static void initInMobAdListener()
	{
		if(inMobInterstitial == null)initImMobInterstitial();
		
        inMobInterstitial
				.setIMInterstitialListener(new IMInterstitialListener() {
					@Override
					public void onShowInterstitialScreen(
							IMInterstitial ads) {
					}
					@Override
					public void onLeaveApplication(IMInterstitial ads) {
					}
					@Override
					public void onDismissInterstitialScreen(
							IMInterstitial ads) {
						// When the user closes an InMobi ad, the app goes on to the stored Intent.
						adsComAndContinueAction();
					}
					@Override
					public void onInterstitialLoaded(IMInterstitial ads) {
					}
					@Override
					public void onInterstitialFailed(IMInterstitial ads,
							IMErrorCode error) {
						// If InMobi fails, the chain falls back to MM.
						requestMMAds();
					}
					@Override
					public void onInterstitialInteraction(
							IMInterstitial ads,
							Map<String, String> params) {
					}
				});		
	}
	//触发广告
	protected static void requestInMobAds(){
		if(inMobInterstitial == null){
			initImMobInterstitial();
            initInMobAdListener();
		}
		inMobInterstitial.loadInterstitial();
	}
	public static void initInMob(){
		initImMobG();
        initImMobInterstitial();
        initInMobAdListener();
	}
	//MM广告配置
	protected static void initMMInterstitial()
	{
		mmMyInterstitial = new MMInterstitial(mC_Context);
		MMRequest request = new MMRequest();
		request.setIncome("75000");
		mmMyInterstitial.setMMRequest(request);
		mmMyInterstitial.setApid(mmMyApid);
	}
	//MM广告监听
	protected static void initMMAdListener()
	{
		if(mmMyInterstitial == null)initMMInterstitial();
		
		mmMyInterstitial.setListener(new RequestListener.RequestListenerImpl() {
			@Override
			public void requestCompleted(MMAd arg0) {
			}
			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {
			}
			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {
			}
			@Override
			public void requestFailed(MMAd arg0, MMException arg1) {
				//mm就不继续了
			}
			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
				//继续下一步操作
				adsComAndContinueAction();
			}
			@Override
			public void onSingleTap(MMAd arg0) {
			}
		});
	}		
	//MM广告调用
	protected static void requestMMAds(){
		if(mmMyInterstitial == null){
			initMMInterstitial();
            initMMAdListener();
		}
		mmMyInterstitial.fetch();
	}
	//MM广告初始化
	public static void initMM(){
		initMMInterstitial();
        initMMAdListener();
	}
	//End: Inmob Ads

	//Start: Admob Interstitial Ads 插屏广告
	private static String myAdmobInterstitialid = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	protected static void addAdmobInterstitialAd(){
        interstitialAd = new InterstitialAd(mC_Context);
        interstitialAd.setAdUnitId(myAdmobInterstitialid);
    }
	public static void createAdmobInterstitialAd(){
		if(interstitialAd == null)addAdmobInterstitialAd();
		// Each call sets a new listener bound to the current mC_Context.
		interstitialAd.setAdListener(new MyAdmobAdLister(mC_Context));
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	protected static class MyAdmobAdLister extends AdListener{
        private Context mContext;
        
        public MyAdmobAdLister (Context context) { 
            mContext = context;              
        }   
		
		@Override
        public void onAdLoaded(){
		}//加载完成
		@Override
		public void onAdFailedToLoad(int errorCode){//广告请求失败---调用INMOBI.  
            // If AdMob fails, the chain moves on to InMobi.
            lyAdManager.requestInMobAds();
        }
		@Override
		public void onAdOpened(){
			mShowAds = System.currentTimeMillis(); //获得系统时间.		
		}//弹出广告层
		@Override
		public void onAdClosed(){
			adsComAndContinueAction();
		}//弹出层关闭	
		@Override
		public void onAdLeftApplication(){}

    }
	//插屏广告加载状态判断
	static int adsLoadedIndex(){
		// All three interstitial objects must exist here: the AdMob one through
		// createAdmobInterstitialAd, and the others through initInMob and initMM.
		if (interstitialAd.isLoaded()) return IS_ADMOB;
        if(inMobInterstitial.getState() == IMInterstitial.State.READY) return IS_INMOBI;
        if(mmMyInterstitial.isAdAvailable()) return IS_MM;
        return IS_NULL;
	}
	//调用插屏广告
	static boolean showInterstitialAds(){
		int tmpIndex = adsLoadedIndex();
		int random = 0;
		boolean retStatus = false;
		// within 6 minutes of the last ad, show one only about a third of the time
		if((System.currentTimeMillis()-mShowAds) <= 6*60*1000) random = (int) (Math.random() * 6);
			
		// Even when random passes, nothing is shown and false is returned if tmpIndex is IS_NULL.
		if(random < 2){//做插屏广告
			if(tmpIndex == IS_ADMOB){interstitialAd.show();mShowAds = System.currentTimeMillis();retStatus = true;}
			if(tmpIndex == IS_INMOBI){inMobInterstitial.show();mShowAds = System.currentTimeMillis();retStatus = true;}
			if(tmpIndex == IS_MM){mmMyInterstitial.display();mShowAds = System.currentTimeMillis();retStatus = true;}
		}
		return retStatus;
	}
	//显示点击继续操作
	private static void adsComAndContinueAction(){
		// mC_Intent must have been set by execAdsAction before any ad callback reaches this.
		mC_Context.startActivity(mC_Intent);//新的CONTEXT 其它页面，目的是转向
		//再申请一个广告
	    // Preloads the next AdMob ad only when no network has one ready.
	    if(adsLoadedIndex() == IS_NULL)createAdmobInterstitialAd();
	}
	//在广告事件处理中执行继续事件，如果没有广告则继续，如果有广告显示广告
	public static void execAdsAction(Intent intent){
		  // The Intent is kept in a static field because ad close callbacks run the continuation
		  // later.
		  mC_Intent = intent;  
		  //1.如果调用全屏广告就调用，会走完事件流程
		  if(!showInterstitialAds()) adsComAndContinueAction();//没有调用全屏广告，那么跳转.
	}
	//End: Admob Interstitial Ads
}
