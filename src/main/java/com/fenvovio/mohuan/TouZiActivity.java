/*
 * Shows an investment screen for one bid passed in the Intent, where the user enters either a
 * number of shares or a money amount, then runs a chain of server requests before handing off to
 * InvestBid. Every request builds a string map, serialises it with Gson, passes it through
 * MyPost.endecode with mode 1 and posts it as "value" to Ipconfig.IP through KJHttp, so results
 * arrive later in callbacks. onCreate fetches the cash balance, and onResume loads the logged-in
 * user's preferences that the validation code reads. The submit button goes to login, which leads
 * to the real-name dialog, the OpenDoor identity flow through trueXinXi, or wenbenyanzheng, which
 * validates the input and calls getNewmoney. A red packet picked in RedpActivity comes back
 * through onActivityResult and stays valid only while the entered text matches tmpinvestmoney.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvovio.Bean.BillMessage;
import com.fenvovio.Tools.MyPost;
import com.fenvovio.Tools.SaveTwoDecimal;
import com.fenvovio.util.HongBao;
import com.fenvovio.util.Ipconfig;
import com.fenvovio.util.ProgressDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Every branch of the screen chooses its mode from bill.getMin_invest_amount(). Zero means the
 * user buys whole shares priced at getAverage_invest_amount(). Any other value means the user
 * types an amount that must be a multiple of that minimum.
 */
public class TouZiActivity extends Activity implements View.OnClickListener {
    /**
     * Static counter that getNewmoney increments and sends as "getNewmoneytodetail". Being static,
     * it keeps rising across instances of this screen.
     */
    public static int getmoney = 0;
    /**
     * Static counter shared by getCanUsePackage, realName, login and trueXinXi, each of which
     * pre-increments it into its "time" field.
     */
    static int time = 0;

    /**
     * Set in onCreate, so it holds the most recently created instance.
     */
    public static Activity activity;

    /**
     * Static counter that queryAsset pre-increments and sends as "gettimemoneyviko".
     */
    public static int i = 0;
    /**
     * One Toast is reused for validation messages, so each new message replaces the text of the
     * last one instead of queueing another toast.
     */
    Toast toast;
    TextView available;
    /**
     * Balance from queryAsset. It stays 0 until that response arrives, so quick-fill taps made
     * before then fill in zero.
     */
    double cashmoney;
    EditText rest;
    Dialog dialog1;
    EditText nameEdit;
    EditText shenFenEdit;
    LinearLayout selectredp;
    LinearLayout contracts;
    /**
     * Red packet returned by RedpActivity. getNewmoney reads its entity id when called with type
     * 1.
     */
    HongBao nowHongBao;
    List<HongBao> list;
    TextView repdetail;
    BillMessage bill;
    /**
     * Received from the server in getCanUsePackage and passed to RedpActivity without change.
     */
    Double redPackageEqualAmount_UsePercent;
    List<HongBao> unusefullist;
    boolean head;
    /**
     * Assigned only in onResume. Validation reads "case_amount" from it and the submit button
     * reads "phone" and "pwd", so it must be set before any click.
     */
    SharedPreferences mySharedPreferences;
    /**
     * Read from preferences in onResume. getCanUsePackage and the real-name dialog send it as the
     * user id.
     */
    String userId = "";
    /**
     * The OpenDoor Intent is stored here before trueXinXi runs. That callback adds the name and id
     * card and starts this same object, so it must be assigned first.
     */
    Intent intent;

    /**
     * Last view clicked. wenbenyanzheng switches on its id, so validation runs only when the last
     * click was the submit button.
     */
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tou_zi);
        activity = this;
        // The bid is required: bill is dereferenced below without a null check.
        bill = (BillMessage) getIntent().getSerializableExtra("bid");
        // Used only for the capacity text below. The validation code uses
        // bill.getHas_invested_amount() instead.
        double hasinvestedmoney = getIntent().getDoubleExtra("hasinvestedmoney", 0);
        TextView title = (TextView) findViewById(R.id.title);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        selectredp = (LinearLayout) findViewById(R.id.selectredp);
        contracts = (LinearLayout) findViewById(R.id.contracts);
        repdetail = (TextView) findViewById(R.id.repdetail);
        title.setText(bill.getTitle());
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        String aString;
        // A period unit of -1 shows years, 0 shows months and any other value shows days. For
        // example, unit 0 with period 6 gives "6月".
        switch (bill.getPeriod_unit()) {
            case -1:
                aString = bill.getPeriod() + "年";
                break;
            case 0:
                aString = bill.getPeriod() + "月";
                break;
            default:
                aString = bill.getPeriod() + "日";
                break;
        }
        // Builds the text as rate, period and repayment type id. For example, apr 8 gives
        // "年化8%/6月/" followed by the raw type id.
        textView2.setText("年化" + bill.getApr() + "%/" + aString + "/" + bill.getRepayment_type_id());
        if(bill.getMin_invest_amount() == 0){
            // In share mode, capacity is the remaining amount divided by the share price. For
            // example, amount 10000, invested 4000 and price 100 give 60 shares. Amount mode would
            // show 6000 yuan.
            textView3.setText("可投(份):"+ SaveTwoDecimal.formatFloatNumber((bill.getAmount() - hasinvestedmoney)/bill.getAverage_invest_amount()));
        }else{
            textView3.setText("可投(元):"+ SaveTwoDecimal.formatFloatNumber((bill.getAmount() - hasinvestedmoney)));
        }

        available = (TextView) findViewById(R.id.available);
        // The name of the last user stored in "lastlogin" selects that user's own preferences
        // file. The variable here is a local one, not the field.
        SharedPreferences lastLoginPrefs = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
        String lastUser = lastLoginPrefs.getString("lastUser", "");
        SharedPreferences mySharedPreferences = getSharedPreferences(lastUser, Activity.MODE_PRIVATE);
        String userid = mySharedPreferences.getString("userId", "");
        // Starts the balance request, which shows a progress dialog until the callback closes it.
        queryAsset(userid);
        rest = (EditText) findViewById(R.id.rest);
        if(bill.getMin_invest_amount() == 0) {
            // Math.floor keeps the ".0" in the hint, so a price of 100.5 reads as "100.0元/份".
            rest.setHint("输入份数,单位:" + Math.floor(bill.getAverage_invest_amount()) + "元/份");
        }else{
            rest.setHint("输入起投金额" + SaveTwoDecimal.formatFloatNumber(bill.getMin_invest_amount()) + "元的正整数倍");
        }
        TextView textView9 = (TextView) findViewById(R.id.textView9);
        TextView textView10 = (TextView) findViewById(R.id.textView10);
        TextView textView11 = (TextView) findViewById(R.id.textView11);
        TextView textView12 = (TextView) findViewById(R.id.textView12);
        TextView textView14 = (TextView) findViewById(R.id.textView14);

        // textView9 through textView12 fill in all, half, a third or a quarter of the balance, and
        // textView14 submits.
        textView9.setOnClickListener(this);
        textView10.setOnClickListener(this);
        textView11.setOnClickListener(this);
        textView12.setOnClickListener(this);
        textView14.setOnClickListener(this);

        selectredp.setOnClickListener(this);
        contracts.setOnClickListener(this);
        ImageView fanHuiImage = (ImageView) findViewById(R.id.fanHuiImage);
        fanHuiImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Saved before the switch because wenbenyanzheng, reached later through callbacks, checks
        // which view was clicked.
        view = v;
        switch (v.getId()) {
            case R.id.textView9:
                if(bill.getMin_invest_amount() == 0){
                    // Fills in whole shares affordable with the full balance. For example, 950 /
                    // 100 gives "9.0", which later passes the integer check because 9.0 % 1 is 0.
                    rest.setText((Math.floor(cashmoney/ bill.getAverage_invest_amount())) + "");
                }else{
                    rest.setText(SaveTwoDecimal.formatFloatNumber(cashmoney));
                }
                break;
            case R.id.textView10:
                if(bill.getMin_invest_amount() == 0){
                    // Half the balance in whole shares. For example, 950 / 2 / 100 = 4.75, which
                    // floors to "4.0".
                    rest.setText((Math.floor(cashmoney/2/bill.getAverage_invest_amount())) + "");
                }else{
                    // In amount mode the fraction is not rounded down to a multiple of the
                    // minimum, so validation can still reject it.
                    rest.setText(SaveTwoDecimal.formatFloatNumber(cashmoney/2));
                }
                break;
            case R.id.textView11:
                if(bill.getMin_invest_amount() == 0){
                    rest.setText((Math.floor(cashmoney/3/bill.getAverage_invest_amount())) + "");
                }else{
                    rest.setText(SaveTwoDecimal.formatFloatNumber(cashmoney/3));
                }
                break;
            case R.id.textView12:
                if(bill.getMin_invest_amount() == 0){
                    rest.setText((Math.floor(cashmoney / 4/bill.getAverage_invest_amount())) + "");
                }else{
                    rest.setText(SaveTwoDecimal.formatFloatNumber(cashmoney/4));
                }
                break;
            case R.id.textView14:
                // Submitting starts with login using the stored phone and password. The login
                // response decides between the real-name dialog, identity verification, or input
                // validation and purchase.
                login(mySharedPreferences.getString("phone", ""), mySharedPreferences.getString("pwd", ""));

                break;
            case R.id.selectredp:
                // Validates the entry first and only then asks the server for usable red packets.
                check();
                break;
            case R.id.contracts:
                Intent intent = new Intent(TouZiActivity.this, JieKuanActivity.class);
                //加入借款数据
                intent.putExtra("bidId", String.valueOf(bill.getId()));
                intent.putExtra("amount", String.valueOf(bill.getAmount()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult in getCanUsePackage. Only result code
        // 2 updates the selection; any other result leaves the previous one in place.
        if (requestCode == 1 && resultCode == 2) {
            nowHongBao = new Gson().fromJson(data.getStringExtra("nowrepackage"), HongBao.class);
            // Captures the input at the time of selection. wenbenyanzheng compares the current
            // text with it to decide whether the packet still applies.
            tmpinvestmoney = rest.getText().toString();
            SpannableString ss = new SpannableString("你已选中价值" + SaveTwoDecimal.formatFloatNumber(nowHongBao.getRed_package_Amount()) + "元红包");
            // Index 6 skips the six-character prefix "你已选中价值" and length - 3 stops before "元红包",
            // so only the amount is shown in red.
            ss.setSpan(new ForegroundColorSpan(Color.RED), 6, ss.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            repdetail.setText(ss);
        }

    }

    /**
     * The progress dialog opened here is closed on failure, on a parse error and after a
     * successful response.
     */
    void getCanUsePackage() {
        ProgressDialog.progress(this);
        KJHttp kjHttp = new KJHttp();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OPT", "167");
        map.put("id", userId + "");
        map.put("time",++time +"");
        map.put("bidId", bill.getId() + "");
        if(bill.getMin_invest_amount() == 0){
            // Share mode sends shares times price. For example, "3" with price 100 sends "300.0".
            // check() has already confirmed that the text parses.
            map.put("amount", (Double.parseDouble(rest.getText().toString()) * bill.getAverage_invest_amount()) + "");
        }else{
            map.put("amount", rest.getText().toString());
        }

        HttpParams params = new HttpParams();
        params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (errorNo == -1) {
                    Toast.makeText(TouZiActivity.this, "无法访问服务器", Toast.LENGTH_SHORT).show();
                }
                ProgressDialog.closeProgress();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Both "useful" and "unuseful" must contain a "page" array. Otherwise the
                    // catch shows an error toast and returns before any screen opens.
                    list = new Gson().fromJson(jsonObject.getJSONObject("useful").getJSONArray("page").toString(), new TypeToken<List<HongBao>>() {
                    }.getType());
                    unusefullist = new Gson().fromJson(jsonObject.getJSONObject("unuseful").getJSONArray("page").toString(), new TypeToken<List<HongBao>>() {
                    }.getType());
                    // getDouble throws if the key is missing, so the whole response is then
                    // treated as an error.
                    redPackageEqualAmount_UsePercent = jsonObject.getDouble("redPackageEqualAmount_UsePercent");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TouZiActivity.this, "发生异常，请重新登陆", Toast.LENGTH_SHORT).show();
                    ProgressDialog.closeProgress();
                    return;
                }
                // RedpActivity opens if either list has items, so the user also sees packets that
                // cannot be used for this amount.
                if ((list != null && list.size() > 0) || (unusefullist != null && unusefullist.size() > 0)) {
                    Intent intent = new Intent(TouZiActivity.this, RedpActivity.class);
                    intent.putExtra("redpackage", new Gson().toJson(list));
                    intent.putExtra("redpackageunusefullist", new Gson().toJson(unusefullist));
                    intent.putExtra("redPackageEqualAmount_UsePercent", redPackageEqualAmount_UsePercent);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(TouZiActivity.this, "您没有任何红包", Toast.LENGTH_SHORT).show();
                }
                ProgressDialog.closeProgress();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog still open when the screen stops being visible.
        if (ProgressDialog.dialog != null)
            ProgressDialog.closeProgress();
    }

    /**
     * Asks for a real name and id number. The account number from login is passed through
     * unchanged so realName can choose the next step with it.
     */
    public void yanzhengtishi(final Object ips_acct_no) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_yan_zheng_ti_shi, null);
        // The EditText given to the builder is only a placeholder. Once the dialog is shown, its
        // window content is replaced by the inflated layout, which holds the real fields.
        dialog1 = new AlertDialog.Builder(this).setView(new EditText(this)).create();
        dialog1.show();
        dialog1.getWindow().setContentView(view);
        dialog1.setCanceledOnTouchOutside(true);
        nameEdit = (EditText) view.findViewById(R.id.nameEdit);
        shenFenEdit = (EditText) view.findViewById(R.id.shenFenEdit);
        Button tiJiaoButton = (Button) view.findViewById(R.id.tiJiaoButton);
        tiJiaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever is typed, including empty text. Only the server response decides
                // success.
                realName(userId, nameEdit.getText().toString(), shenFenEdit.getText().toString(), ips_acct_no);
            }
        });
    }

    //提交实名认证
    public void realName(final String userId,
                         final String realName,
                         final String idNumber,
                         final Object ips_acct_no) {
        KJHttp kjHttp = new KJHttp();
        Map<String, String> map = new HashMap<String, String>();
        // Sends the user id, real name and id number under OPT "165".
        map.put("OPT", "165");
        map.put("time", ++time + "");
        map.put("id", userId);
        map.put("realName", realName);
        map.put("idNumber", idNumber);

        HttpParams params = new HttpParams();
        params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (errorNo == -1) {
                    Toast.makeText(TouZiActivity.this, "网络链接异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Object msg = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // jsonObject.get throws on a missing key, leaving msg null. The toast below
                    // then shows the text "null".
                    msg = jsonObject.get("msg");
                    jsonObject.get("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(TouZiActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                // Success is decided by an exact match on the server message "实名认证成功", not on
                // "code".
                if (msg != null && msg.toString().equals("实名认证成功")) {
                    // An account number that is null, empty or the JSON literal null sends the
                    // user to identity verification. Any other value goes straight to input
                    // validation and purchase.
                    if (ips_acct_no == null ||
                            ips_acct_no.toString().equals("") ||
                            ips_acct_no.toString().equals("null")) {
                        SharedPreferences lastLoginPrefs = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
                        String lastUser = lastLoginPrefs.getString("lastUser", "");
                        SharedPreferences mySharedPreferences = getSharedPreferences(lastUser, Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("realName", realName);
                        editor.putString("idNumber", idNumber);
                        // commit writes the name and id number synchronously before the follow-up
                        // request reads the same preferences.
                        editor.commit();
                        dialog1.dismiss();
                        // 身份验证
                        intent = new Intent(TouZiActivity.this, OpenDoor.class);
                        trueXinXi(mySharedPreferences.getString("userId", ""));
                    } else {
                        wenbenyanzheng();
                    }
                }
            }
        });
    }

    public void login(String phone, String pwd) {
        final KJHttp kjHttp = new KJHttp();
        Map<String, String> map = new HashMap<String, String>();
        // Sends OPT "1" with the stored credentials and fixed "1" values for userId, channelId and
        // deviceType.
        map.put("OPT", "1");
        map.put("time",++time+"");
        map.put("name", phone);
        map.put("pwd", pwd);
        map.put("userId", "1");
        map.put("channelId", "1");
        map.put("deviceType", "1");
        HttpParams params = new HttpParams();
        params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (errorNo == -1) {
                    Toast.makeText(TouZiActivity.this, "网络链接异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject jsonObject = null;
                Object ips_acct_no = null;
                Object realName = null;
                try {
                    jsonObject = new JSONObject(response);
                    jsonObject.get("msg");
                    // Keys are read in order, so if "ips_acct_no" is missing, the exception also
                    // leaves realName null and the real-name dialog appears.
                    ips_acct_no = jsonObject.get("ips_acct_no");
                    realName = jsonObject.get("realityName");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // org.json returns JSONObject.NULL for a JSON null, and its toString is "null".
                // That is why the literal string is checked alongside null and empty.
                if (realName == null || realName.toString().equals("") || realName.toString().equals("null")) {
                    yanzhengtishi(ips_acct_no);
                } else {
                    // Same choice as after a successful real-name submission, but nothing is
                    // written to preferences here.
                    if (ips_acct_no == null ||
                            ips_acct_no.toString().equals("") ||
                            ips_acct_no.toString().equals("null")) {
                        SharedPreferences lastLoginPrefs = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
                        String lastUser = lastLoginPrefs.getString("lastUser", "");
                        SharedPreferences mySharedPreferences = getSharedPreferences(lastUser, Activity.MODE_PRIVATE);
                        intent = new Intent(TouZiActivity.this, OpenDoor.class);
                        trueXinXi(mySharedPreferences.getString("userId", ""));
                    } else {
                        wenbenyanzheng();
                    }
                }
            }
        });
    }

    /**
     * type selects whether a red packet id is sent (1) or not (0). type2 selects share mode (0) or
     * amount mode (1) for the amount.
     */
    void getNewmoney(int bidid, int type, final int type2) {
        final KJHttp kjHttp = new KJHttp();
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "11");
        map.put("borrowId", bidid + "");
        // The static counter is pre-incremented, so the first request sends "1".
        map.put("getNewmoneytodetail", ++getmoney + "");
        HttpParams params = new HttpParams();
        params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (errorNo == -1) {
                    Toast.makeText(TouZiActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                }
                ProgressDialog.closeProgress();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A schedule value of exactly 100 is treated as a full bid. The toast shows,
                    // the dialog closes and nothing opens.
                    if (jsonObject.getDouble("schedules") == 100) {
                        toast.setText("该标已满,请回到首页刷新数据");
                        toast.show();
                        ProgressDialog.closeProgress();
                        return;
                    } else {
                        if (type == 0) {
                            Intent intent = new Intent(TouZiActivity.this, InvestBid.class);
                            intent.putExtra("bidId", bill.getId() + "");
                            if(type2 == 0) {
                                // Share mode converts to money. For example, "3" shares at price
                                // 100 gives "300.0". In amount mode, "500" becomes "500.0".
                                intent.putExtra("investAmountStr",
                                        Double.parseDouble(rest.getText().toString()) * bill.getAverage_invest_amount() + "");
                            }else{
                                intent.putExtra("investAmountStr",
                                        Double.parseDouble(rest.getText().toString()) + "");
                            }
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TouZiActivity.this, InvestBid.class);
                            intent.putExtra("bidId", bill.getId() + "");
                            if(type2 == 0) {
                                intent.putExtra("investAmountStr",
                                        Double.parseDouble(rest.getText().toString()) * bill.getAverage_invest_amount() + "");
                            }else{
                                intent.putExtra("investAmountStr",
                                        Double.parseDouble(rest.getText().toString()) + "");
                            }
                            // Requires nowHongBao, which is set only by onActivityResult.
                            // wenbenyanzheng passes type 1 only when a selection was recorded.
                            intent.putExtra("redPackageId", nowHongBao.getEntityId().toString());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProgressDialog.closeProgress();
            }
        });
    }

    //查询实名信息
    public void trueXinXi(final String userId) {
        KJHttp kjHttp = new KJHttp();
        Map<String, String> map = new HashMap<String, String>();
        // Sends OPT "3" with the user id.
        map.put("OPT", "3");
        map.put("time", ++time + "");
        map.put("id", userId);

        HttpParams params = new HttpParams();
        params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (errorNo == -1) {
                    Toast.makeText(TouZiActivity.this, "网络链接异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Object idNo = null;
                JSONObject jsonObject = null;
                Object realName = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A missing "idNo" makes get throw before "realName" is read, so both extras
                    // fall back to empty strings.
                    idNo = jsonObject.get("idNo");
                    realName = jsonObject.get("realName");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("name", realName == null ? "" : realName.toString());
                intent.putExtra("idCard", idNo == null ? "" : idNo.toString());
                // Starts the Intent held in the field, which the caller must have set to OpenDoor.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current user's preferences each time the screen returns, so a login change
        // takes effect before the next click.
        SharedPreferences lastLoginPrefs = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
        String lastUser = lastLoginPrefs.getString("lastUser", "");
        mySharedPreferences = getSharedPreferences(lastUser, Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userId", "");
    }

    /**
     * An empty string means no red packet is selected. Otherwise it holds the input text at the
     * moment a packet was chosen.
     */
    String tmpinvestmoney = "";

    public void wenbenyanzheng() {
        // Runs only when the last click was the submit button. Each break leaves the switch and
        // ends the method.
        switch (view.getId()) {
            case R.id.textView14:
                if(bill.getMin_invest_amount() == 0) {
                    if (rest.getText() != null && !rest.getText().toString().equals("")) {
                        double buynum = 0;
                        try {
                            buynum = Double.parseDouble(rest.getText().toString());
                            // Rejects fractional shares. For example, 2.5 leaves a remainder of
                            // 0.5, but "9.0" from a quick-fill button passes.
                            if (buynum % 1 != 0) {
                                toast.setText("请输入正整数");
                                toast.show();
                                break;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            toast.setText("请输入正确份数");
                            toast.show();
                            break;
                        }

                        if (buynum > 0) {
                            // The cost is compared with "case_amount" from preferences, not with
                            // cashmoney. A missing value defaults to "0", so any purchase is then
                            // refused.
                            if (bill.getAverage_invest_amount() * buynum > Double.parseDouble(mySharedPreferences.getString("case_amount", "0"))) {
                                toast.setText("您的余额不够");
                                toast.show();
                            }else if (buynum > (bill.getAmount() - bill.getHas_invested_amount())/bill.getAverage_invest_amount()){
                                toast.setText("可买份数不足");
                                toast.show();
                            }
                            else {
                                // With no packet, the purchase proceeds as type 0. With unchanged
                                // text, it proceeds with the packet as type 1. Changed text drops
                                // the selection and reverts the label, so the next tap proceeds
                                // without a packet.
                                if (tmpinvestmoney.equals("")) {
                                    ProgressDialog.progress(this);
                                    getNewmoney(bill.getId(), 0, 0);
                                } else {
                                    if (tmpinvestmoney.equals(rest.getText().toString())) {
                                        ProgressDialog.progress(this);
                                        getNewmoney(bill.getId(), 1, 0);
                                    } else {
                                        Toast.makeText(this, "选择红包完毕后禁止修改价格或份数", Toast.LENGTH_SHORT).show();
                                        repdetail.setText("可选红包");
                                        tmpinvestmoney = "";
                                    }
                                }
                            }
                        } else {
                            toast.setText("至少买一份");
                            toast.show();
                        }
                    } else {
                        toast.setText("请输入份数");
                        toast.show();
                    }
                }else {
                    if(rest.getText() != null && !rest.getText().toString().equals("")){
                        try {
                            // The ".##" pattern rounds to at most two decimals and rewrites the
                            // field. For example, 500.456 becomes "500.46" and 500.0 becomes
                            // "500". check() rewrites the text the same way, so the text saved
                            // with a packet matches here.
                            DecimalFormat d = new DecimalFormat( ".##" );
                            Double aa=Double.parseDouble(rest.getText().toString());
                            rest.setText(d.format(aa));
                            // The multiple check uses the value before rounding. For example, with
                            // a minimum of 100, 250 leaves 50 and is refused.
                            if(aa % bill.getMin_invest_amount() != 0){
                                toast.setText("请输入起投金额的正整数倍");
                                toast.show();
                                break;
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            toast.setText("请输入正确金额");
                            toast.show();
                            break;
                        }
                        // The text is parsed again after formatting, so these limits compare the
                        // rounded value.
                        if(Double.parseDouble(rest.getText().toString()) >= bill.getMin_invest_amount() ){
                            if(Double.parseDouble(rest.getText().toString()) > Double.parseDouble(mySharedPreferences.getString("case_amount", "0")) ){
                                toast.setText("余额不够");
                                toast.show();
                            }else if(Double.parseDouble(rest.getText().toString()) >(bill.getAmount() - bill.getHas_invested_amount())){
                                toast.setText("可买标量不足");
                                toast.show();
                            }else{
                                if (tmpinvestmoney.equals("")) {
                                    ProgressDialog.progress(this);
                                    getNewmoney(bill.getId(), 0, 1);
                                } else {
                                    if (tmpinvestmoney.equals(rest.getText().toString())) {
                                        ProgressDialog.progress(this);
                                        getNewmoney(bill.getId(), 1, 1);
                                    } else {
                                        Toast.makeText(this, "选择红包完毕后禁止修改价格或份数", Toast.LENGTH_SHORT).show();
                                        repdetail.setText("可选红包");
                                        tmpinvestmoney = "";
                                    }
                                }
                            }
                        }else{
                            toast.setText("没有达到起投金额");
                            toast.show();
                        }
                    }else {
                        toast.setText("请输入金额");
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same input rules as wenbenyanzheng but returns on failure instead of breaking.
     * On success it fetches red packets instead of buying.
     */
    void check() {
        if(bill.getMin_invest_amount() == 0){
            if (rest.getText() != null && !rest.getText().toString().equals("")) {
                double buynum = 0;
                try {
                    buynum = Double.parseDouble(rest.getText().toString());
                    if (buynum % 1 != 0) {
                        toast.setText("请输入正整数");
                        toast.show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    toast.setText("请输入正确份数");
                    toast.show();
                    return;
                }

                if (buynum > 0) {
                    if (bill.getAverage_invest_amount() * buynum > Double.parseDouble(mySharedPreferences.getString("case_amount", "0"))) {
                        toast.setText("您的余额不够");
                        toast.show();
                    }else if (buynum > (bill.getAmount() - bill.getHas_invested_amount())/bill.getAverage_invest_amount()){
                        toast.setText("可买份数不足");
                        toast.show();
                    }else {
                        getCanUsePackage();
                    }
                } else {
                    toast.setText("至少买一份");
                    toast.show();
                }
            } else {
                toast.setText("请输入份数");
                toast.show();
            }
        }else{
            if(rest.getText() != null && !rest.getText().toString().equals("")){
                try {
                    DecimalFormat d = new DecimalFormat( ".##" );
                    Double aa=Double.parseDouble(rest.getText().toString());
                    // Rewrites the field to the two-decimal form before a packet is chosen.
                    // onActivityResult then captures that same text.
                    rest.setText(d.format(aa));
                    if(aa % bill.getMin_invest_amount() != 0){
                        toast.setText("请输入起投金额的正整数倍");
                        toast.show();
                        return;
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    toast.setText("请输入正确金额");
                    toast.show();
                    return;
                }
                if(Double.parseDouble(rest.getText().toString()) >= bill.getMin_invest_amount() ){
                    if(Double.parseDouble(rest.getText().toString()) > Double.parseDouble(mySharedPreferences.getString("case_amount", "0")) ){
                        toast.setText("您的余额不够");
                        toast.show();
                    }else if(Double.parseDouble(rest.getText().toString()) > (bill.getAmount() - bill.getHas_invested_amount())){
                        toast.setText("可买标量不足");
                        toast.show();
                    }else{
                        getCanUsePackage();
                    }
                }else{
                    toast.setText("没有达到起投金额");
                    toast.show();
                }
            }else {
                toast.setText("请输入金额");
                toast.show();
            }
        }
    }

    /**
     * The progress dialog opened here is closed in both callbacks.
     */
    public void queryAsset(String userId) {
        ProgressDialog.progress(this);
        KJHttp kjHttp = new KJHttp();
        Map<String, String> map = new HashMap<String, String>();
        // Sends OPT "164" with the user id.
        map.put("OPT", "164");
        map.put("id", userId);
        map.put("gettimemoneyviko", ++i + "");
        HttpParams params = new HttpParams();
        params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
        kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (errorNo == -1) {
                    Toast.makeText(TouZiActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                }
                ProgressDialog.closeProgress();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Object msg = null;
                JSONObject jsonObject = null;
                Double case_amount = null;
                try {
                    jsonObject = new JSONObject(response);
                    msg = jsonObject.get("msg");
                    // A missing "accountInfo" or "case_amount" leaves case_amount null. The
                    // message check below then decides whether it is used.
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("accountInfo");
                    case_amount = jsonObject1.getDouble("case_amount");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The balance is updated only on an exact match with the success message.
                // Otherwise the label and cashmoney keep their earlier values.
                if (msg != null && msg.toString().equals("查询个人账户资产数据成功！")) {
                    available.setText("可用金额(元): " + SaveTwoDecimal.formatFloatNumber(case_amount));
                    // cashmoney takes the number after SaveTwoDecimal formatting, so the
                    // quick-fill buttons use the same figure as the label.
                    cashmoney = Double.parseDouble(SaveTwoDecimal.formatFloatNumber(case_amount));
                }
                ProgressDialog.closeProgress();
            }
        });
    }
}
