/*
 * Hand-off activity for the WeChat Open SDK. onCreate passes its launching intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this object. Requests are only closed.
 * An authorization response with ERR_OK forwards its code, and every path ends in finish().
 */
package com.kx.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.kx.sdk.WeChatSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers at the app package's wxapi.WXEntryActivity. A successful login answer hands
 * its code to WeChatSDK.loginVerify; the screen then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same app id as WeChatSDK's WX_APP_ID.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied logins and responses of other types reach finish() without calling
        // loginVerify.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeChatSDK.getInstance().loginVerify(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
