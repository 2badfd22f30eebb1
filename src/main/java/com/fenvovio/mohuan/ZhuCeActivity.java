/*
 * Runs the sign-up screen: it checks the phone number and password locally, asks the server
 * whether that phone number already has an account, and if not, requests an SMS code and opens the
 * verification screen. A tap on the next button calls login(). Only a "该用户不存在" reply leads on to
 * sendIdentifyingCode(). A successful code reply starts YanZhengActivity with the typed phone,
 * password and invitation code. The flag1 and flag fields, together with a background thread,
 * limit how often a code can be requested. onDestroy stops that thread's loop.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenvovio.Tools.MyPost;
import com.fenvovio.util.Ipconfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class ZhuCeActivity extends Activity {
    EditText phoneEdit, miMaEdit, yaoQingMaEdit;// 手机号，密码，邀请码
    TextView xianShiText, yongHuXieYiText;
    Button xiaYiBuButton;
    /**
     * Request counter shared by every instance of this screen; login() pre-increments it, so the
     * first request sends time "1", the next "2".
     */
    public static int i = 0;
    Handler handler;
    /**
     * True while the password is masked by the last toggle; it starts false even though the
     * field's initial input type comes from the layout.
     */
    boolean miMaFlag = false;//密码显示隐藏开关
    /**
     * Set to each new instance in onCreate, so it points at the most recently created registration
     * screen.
     */
    public static Activity zhuceA = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        setContentView(R.layout.activity_zhu_ce);
        zhuceA = this;

        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        miMaEdit = (EditText) findViewById(R.id.miMaEdit);
        yaoQingMaEdit = (EditText) findViewById(R.id.yaoQingMaEdit);
        xianShiText = (TextView) findViewById(R.id.xianShiText);
        yongHuXieYiText = (TextView) findViewById(R.id.yongHuXieYiText);
        xiaYiBuButton = (Button) findViewById(R.id.xiaYiBuButton);

        ImageView fanHuiImage = (ImageView) findViewById(R.id.fanHuiImage);
        fanHuiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close animation is applied right after finish() so it replaces the default
                // transition for this exit.
                finish();
                overridePendingTransition(0, R.anim.translate_anim_fan_bottom);

            }
        });

        xiaYiBuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with one toast: empty phone,
                // phone not exactly 11 characters, empty password, then password length outside 6
                // to 20 inclusive. For example, a 5-character password shows the format toast,
                // while 6 or 20 characters pass on to login().
                if (phoneEdit.getText().toString().equals("")) {
                    Toast.makeText(ZhuCeActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (phoneEdit.getText().toString().length() == 11) {
                        if (miMaEdit.getText().toString().equals("")) {
                            Toast.makeText(ZhuCeActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        } else {
                            if (miMaEdit.getText().toString().length() >= 6 && miMaEdit.getText().toString().length() <= 20) {
                                login(phoneEdit.getText().toString(), miMaEdit.getText().toString());
                            } else {
                                Toast.makeText(ZhuCeActivity.this, "密码格式不正确,请输入6~20个字符", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(ZhuCeActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        xianShiText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips between a visible-password and a masked-password input type. The
                // label is set to the action the next tap will perform: "隐藏" when the password is
                // showing, "显示" when it is hidden.
                if (miMaFlag){
                    miMaFlag = false;
                    xianShiText.setText("隐藏");
                    miMaEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    miMaFlag = true;
                    xianShiText.setText("显示");
                    miMaEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        yongHuXieYiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZhuCeActivity.this,UserXieYiActivity.class));
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public void sendIdentifyingCode() {

        // Builds a request with OPT "4" and the current text of the phone field. It is read again
        // here, not passed in, so it reflects the field at the moment the code is requested.
        KJHttp kjHttp = new KJHttp();
        Map<String, String> m = new HashMap<String, String>();
        m.put("OPT", "4");
        m.put("cellPhone", phoneEdit.getText().toString());
        HttpParams params = new HttpParams();

        // The parameter map is turned into JSON by Gson, passed through MyPost.endecode with mode
        // 1, and sent as the single "value" form field; login() packs its request the same way.
        params.put("value", MyPost.endecode(new Gson().toJson(m), 1));

        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Only errorNo -1 produces the no-connection toast; any other failure code passes
                // silently.
                if (errorNo == -1) {
                    Toast.makeText(ZhuCeActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Object error = null;
                JSONObject json;
                try {
                    json = new JSONObject(t);
                    error = json.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The code counts as sent only when the reply has an "error" field whose string
                // form is "-1". Unparseable JSON or a missing field leaves error null, and nothing
                // further happens.
                if (error != null && error.toString().equals("-1")) {
                    Intent intent = new Intent(ZhuCeActivity.this, YanZhengActivity.class);
                    intent.putExtra("password", miMaEdit.getText().toString());
                    intent.putExtra("name", phoneEdit.getText().toString());
                    // The email extra is built from the phone number plus a fixed suffix, so it
                    // changes whenever the phone number does.
                    intent.putExtra("email", phoneEdit.getText().toString() + "@signup.example");
                    // The invitation code is passed as typed and may be empty.
                    intent.putExtra("referrerName", yaoQingMaEdit.getText().toString());
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * flag keeps the cooldown thread looping until onDestroy clears it. flag1 is true when a new
     * code may be requested; it is cleared on a request and set back to true by that thread.
     */
    boolean flag = true;
    boolean flag1 = true;

    // 验证手机号是否已经被注册或验证用户是否存在
    public void login(String name, String pwd) {
        KJHttp kjHttp = new KJHttp();
        Map<String, String> m = new HashMap<String, String>();
        m.put("OPT", "1");
        // userId, channelId and deviceType are always sent as "1"; only name, pwd and the counter
        // vary between calls.
        m.put("time", String.valueOf(++i));
        m.put("name", name);
        m.put("pwd", pwd);
        m.put("userId", "1");
        m.put("channelId", "1");
        m.put("deviceType", "1");
        HttpParams params = new HttpParams();

        params.put("value", MyPost.endecode(new Gson().toJson(m), 1));
        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (errorNo == -1) {
                    Toast.makeText(ZhuCeActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject json = null;
                Object msg = null;
                String msg1 = null;
                try {
                    json = new JSONObject(t);
                    msg = json.get("msg");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (msg != null) {
                    msg1 = msg.toString();
                }
                // Any reply other than exactly "该用户不存在" is treated as an existing account. That
                // includes a missing msg or unparseable JSON.
                if (msg1 != null && msg1.equals("该用户不存在")) {
                    // The first allowed request clears flag1, sends the code and starts a thread.
                    // That thread sets flag1 true again every 25 seconds while flag stays true. A
                    // second tap within that window hits the else branch and shows the
                    // too-frequent toast. Each allowed request starts one more such thread.
                    if (flag1) {
                        flag1 = false;
                        sendIdentifyingCode();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (flag) {
                                    try {
                                        Thread.sleep(25000);
                                        flag1 = true;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }).start();

                    } else {
                        Toast.makeText(ZhuCeActivity.this, "请不要频繁发送验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ZhuCeActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing flag ends each cooldown loop after its current 25-second sleep returns.
        flag = false;
    }
}
