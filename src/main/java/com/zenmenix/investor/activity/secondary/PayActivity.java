/*
 * Lets the user pick a recharge amount and a payment channel, asks the server for an order through
 * LiveRequest, and hands the returned PayInfo to either the WeChat or the Alipay SDK. Clicks set
 * the shared fee field and the selected state of the two channel buttons; the confirm button reads
 * both, shows a progress dialog and starts the order request with mHandler as its callback.
 * mHandler stores each order reply (what 24 or 25) in info, then either builds and signs a WeChat
 * PayReq or starts Alipay on a worker thread. That thread posts its result back to the same
 * handler as SDK_PAY_FLAG. genPayReq and Alipay both read info, so they may only run after an
 * order reply has been stored.
 */
package com.zenmenix.investor.activity.secondary;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.app.lib.PayResult;
import com.alipay.android.app.lib.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.zenmenix.investor.R;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.PayInfo;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.CheckAppUtils;
import com.zenmenix.investor.util.MD5;
import com.zenmenix.investor.util.TextWatchUtils;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayActivity extends Activity implements OnClickListener{
	private Button		btn50;
	private Button		btn100;
	private Button		btn150;
	private Button		btn200;
	private Button		btn300;
	private Button		btnOther;
	private Button		btnSure;
	private Button		btnWX;
	private Button		btnAlipay;
	/**
	 * Created anew on each confirm press; cancelled when the order reply arrives or when the
	 * chosen payment app is not installed.
	 */
	private TimeOutProgressDialog mProgressDialog; 	//进度条  --- 时间限制
	/**
	 * Created once in onCreate; genPayReq overwrites every field and signs it before each send.
	 */
	PayReq req;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
  	Map<String,String> resultunifiedorder;
  	/**
  	 * Last order reply from the server; it supplies the prepay id, signing key, amount and request
  	 * id used by both payment paths.
  	 */
  	private PayInfo info;
  	private DialogConfirm confirm; 					// 支付确认框
  	/**
  	 * Amount string sent with the order request; an empty string means "Other" was chosen but no
  	 * valid amount has been confirmed yet. It starts at "50" to match the 50 button that initView
  	 * selects.
  	 */
  	private String fee = "50";
  	
  	//支付宝相关参数
    // 商户PID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "seller@merchant.example";
	
	/**支付宝支付业务：支付结果**/
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_pay);
		// Registered in the shared activity list; removed again on back or after a successful
		// Alipay payment.
		CXCache.activityList.add(this);
		initView();
		req = new PayReq();
		// The app id is registered here, and sendPayReq registers it again before each send.
		msgApi.registerApp("YOUR_WX_APP_ID");
		// The two channel rows behave exactly like the channel buttons in onClick.
		findViewById(R.id.View_Pay_Alipay).setOnClickListener(this);
		findViewById(R.id.View_Pay_WX).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		InitTitleView();
		
		btn50 = (Button)findViewById(R.id.btn_payView_50);
		btn100 = (Button)findViewById(R.id.btn_payView_100);
		btn150 = (Button)findViewById(R.id.btn_payView_150);
		btn200 = (Button)findViewById(R.id.btn_payView_200);
		btn300 = (Button)findViewById(R.id.btn_payView_300);
		btnOther = (Button)findViewById(R.id.btn_payView_Other);
		btnWX = (Button)findViewById(R.id.btn_payView_WX);
		btnAlipay = (Button)findViewById(R.id.btn_payView_Alipay);
		btnSure = (Button)findViewById(R.id.btn_payView_Sure);
		// Alipay is the default channel. The confirm button branches only on btnAlipay.isSelected,
		// so any state where it is not selected means WeChat.
		btnAlipay.setSelected(true);	btnWX.setSelected(false);
		btnSelector(true,false,false,false,false,false);
		
		btn50.setOnClickListener(this);
		btn100.setOnClickListener(this);
		btn150.setOnClickListener(this);
		btn200.setOnClickListener(this);
		btn300.setOnClickListener(this);
		btnOther.setOnClickListener(this);
		btnWX.setOnClickListener(this);
		btnAlipay.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	/**
	 * Sets the selected state of the six amount buttons; every caller passes exactly one true, so
	 * exactly one amount stays highlighted.
	 */
	private void btnSelector(boolean btn50ed,boolean btn100ed,
			boolean btn150ed,boolean btn200ed,boolean btn300ed,boolean btnOtherd){
		btn50.setSelected(btn50ed);
		btn100.setSelected(btn100ed);
		btn150.setSelected(btn150ed);
		btn200.setSelected(btn200ed);
		btn300.setSelected(btn300ed);
		btnOther.setSelected(btnOtherd);
	}
	
	private void InitTitleView(){
		((TextView) findViewById(R.id.tv_title)).setText("充值");
		findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnLeft.setOnClickListener(this);
		btnLeft.setBackgroundResource(R.drawable.btn_back_selector);
	}
	
	//微信支付签名：按传入顺序拼接参数和key后MD5
	private String genAppSign(List<NameValuePair> params) {
		// Each pair becomes "name=value&", then "key=<api key>" is appended; for example, pairs
		// appid=A and noncestr=N give "appid=A&noncestr=N&key=K". The MD5 hex of that string is
		// upper-cased.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(info.getApi_Key());

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}
	//随机数
	private String genNonceStr() {
		Random random = new Random();
		// Random int in 0..9999 turned into text and hashed, so the nonce is the MD5 hex of a
		// number such as "42".
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}
	//时间戳
	private long genTimeStamp() {
		// Integer division drops the milliseconds, so 12345678 ms becomes 12345 seconds.
		return System.currentTimeMillis() / 1000;
	}
	
    /**
     * Fills req from the stored order reply plus a fresh nonce and timestamp, signs it, and sends
     * it to the WeChat app.
     */
    private void genPayReq() {
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_MCH_ID";
        req.prepayId = info.getWx_payid();
        req.packageValue = "Sign="+"WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());
        
        // Pairs are added in ascending name order, as the WeChat Pay signature rule requires, and
        // genAppSign joins them in list order; a new field must be inserted at its sorted place.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        // Signed only after every field is set, because the signature covers all six values.
        req.sign = genAppSign(signParams);
        sendPayReq();
    }

    private void sendPayReq() {
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * call alipay sdk pay.
     * 调用支付宝sdk支付
     * */
    public void Alipay() {
    	// The charged amount comes from the server's order reply, not from the fee field directly.
    	String orderInfo = getOrderInfo("充值", "示例应用充值(APP)", info.getPayAmount());

        // The raw orderInfo is signed; only the signature is URL-encoded afterwards, and orderInfo
        // itself stays unencoded in payInfo.
        String sign = sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this branch should not run; if it did, the
            // unencoded signature would be used.
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the user finishes in Alipay, so it runs off the main thread.
        // The result string comes back through mHandler, which was created on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // obj carries the raw result string, which the handler parses with PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    
    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + info.getPayRequestId() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + CXConstants.ALIPAY_NOTIFY_URL
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        // The result is key="value" pairs joined by '&', for example
        // partner="..."&seller_id="..."&out_trade_no="<request id>"; Alipay then appends the sign
        // and sign_type pairs after it.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Uses the same api key field from the order reply that genAppSign uses for WeChat.
        return SignUtils.sign(content, info.getApi_Key());
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType() {
    	// Appended last in payInfo, after the sign pair.
    	return "sign_type=\"RSA\"";
    }
	
	/**
	 * Runs on the main thread and handles three message kinds: WeChat order reply (24), Alipay
	 * order reply (25) and the Alipay payment result.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 24:	//微信下单返回
				info = (PayInfo)msg.obj;
				// Response codes other than 1, -1 and 1002 show nothing, but the dialog below is
				// still cancelled.
				if(info.getRespCode() == 1){// 获取订单成功
					genPayReq();
				}else if (info.getRespCode() == -1){
					CXToast.showToast(PayActivity.this, "系统异常，请稍后再试...");
				}else if (info.getRespCode() == 1002) {
					CXToast.showToast(PayActivity.this, "账户异常，请稍后再试...");
				}
				// Cancelled after branching; on success the request has already been sent to
				// WeChat by then.
				mProgressDialog.cancel();
				break;
			case 25:	//支付宝下单返回
				try {
					info = (PayInfo)msg.obj;
					// Here the dialog is closed before Alipay starts, unlike the WeChat branch.
					mProgressDialog.cancel();
					if(info.getRespCode() == 1){// 获取订单成功,调用支付宝
						Alipay();
					}else if (info.getRespCode() == -1){
						CXToast.showToast(PayActivity.this, "系统异常，请稍后再试...");
					}else if (info.getRespCode() == 1002) {
						CXToast.showToast(PayActivity.this, "账户异常，请稍后再试...");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SDK_PAY_FLAG:	//支付宝状态返回通知
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					CXToast.showToast(PayActivity.this, "充值成功");
					// Result code 1014 is set before finish so the caller receives it; the back
					// path sets 1013 instead.
					PayActivity.this.setResult(1014);
					try {
						// Removes this activity from the shared list before finishing, matching
						// what onBackPressed does.
						if(CXCache.activityList.size() > 0){
							for(int i = 0 ; i < CXCache.activityList.size() ; i++){
								if(CXCache.activityList.get(i).equals(PayActivity.this)) CXCache.activityList.remove(CXCache.activityList.get(i));
							}
						}
					} catch (Exception e) {
					}
					PayActivity.this.finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// Every status other than 9000 leaves the activity open so the user can
						// retry.
						CXToast.showToast(PayActivity.this, "支付结果确认中");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						CXToast.showToast(PayActivity.this, "您未安装支付宝客户端");
					}else {
						CXToast.showToast(PayActivity.this, "支付失败");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_payView_50:
			fee = "50";
			btnSelector(true,false,false,false,false,false);
			break;
		case R.id.btn_payView_100:
			fee = "100";
			btnSelector(false,true,false,false,false,false);
			break;
		case R.id.btn_payView_150:
			fee = "150";
			btnSelector(false,false,true,false,false,false);
			break;
		case R.id.btn_payView_200:
			fee = "200";
			btnSelector(false,false,false,true,false,false);
			break;
		case R.id.btn_payView_300:
			fee = "300";
			btnSelector(false,false,false,false,true,false);
			break;
		// Clears fee and opens an input dialog. fee is set only when the input is non-empty and
		// MatchString returns false; if the dialog is cancelled, fee stays empty and the confirm
		// button refuses to proceed.
		case R.id.btn_payView_Other:
			btnSelector(false,false,false,false,false,true);
			fee = "";
			confirm = new DialogConfirm(this, new OnClickListener(){
						@Override
						public void onClick(View v) {
							confirm.cancel();
						}
					}, new OnClickListener(){
						@Override
						public void onClick(View v) {
							if(confirm.getInputText().isEmpty()){
								CXToast.showToast(PayActivity.this, "请输入金额");
								return;
							}
							// A true result from MatchString is treated as an invalid amount.
							if(TextWatchUtils.MatchString(confirm.getInputText())){
								CXToast.showToast(PayActivity.this, "请输入正确金额");
							}else{
								fee = confirm.getInputText();
								confirm.cancel();
							}
						}
					});
			confirm.show();
			confirm.setShowView();
			confirm.setHintEdit("请输入充值金额");
			break;
		case R.id.btn_payView_Sure:
			// Blocks an order when "Other" was chosen without a confirmed amount.
			if(fee.isEmpty()){
				CXToast.showToast(this, "请选择充值金额");
				return;
			}
			mProgressDialog = new TimeOutProgressDialog(this); 
			mProgressDialog.setIndeterminate(false);  
			mProgressDialog.show();
			if(btnAlipay.isSelected()){  //支付宝支付
				// Checks that the Alipay app package is installed before any order is requested
				// from the server.
				if(CheckAppUtils.checkApp(this,"com.eg.android.AlipayGphone")){
					// 获取订单信息
					new LiveRequest(this,mHandler).LiveRecharge(CXContext.UID,"ALIPAY_SECURE","32242",fee);
				}else{
					mProgressDialog.cancel();
					CXToast.showToast(this, "未安装支付宝客户端");
				}
			}else{											//微信支付
				// The WeChat branch is the same flow with its own channel name and the WeChat
				// package check.
				if(CheckAppUtils.checkApp(this,"com.tencent.mm")){
					// 获取订单信息
					new LiveRequest(this,mHandler).LiveRecharge(CXContext.UID,"WEIXIN","32243",fee);
				}else{
					mProgressDialog.cancel();
					CXToast.showToast(this, "未安装微信客户端");
				}
			}
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		// The row and the button for each channel set the same state.
		case R.id.View_Pay_Alipay:
			btnWX.setSelected(false);
			btnAlipay.setSelected(true);
			break;
		case R.id.btn_payView_Alipay:
			btnWX.setSelected(false);
			btnAlipay.setSelected(true);
			break;
		case R.id.View_Pay_WX:
			btnWX.setSelected(true);
			btnAlipay.setSelected(false);
			break;
		case R.id.btn_payView_WX:
			btnWX.setSelected(true);
			btnAlipay.setSelected(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Sets result code 1013 and removes the activity from the shared list before the default
		// back handling finishes it.
		setResult(1013);
		CXCache.activityList.remove(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
