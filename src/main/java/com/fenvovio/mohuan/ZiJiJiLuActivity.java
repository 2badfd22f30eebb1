/*
 * Loads the signed-in user's money records from the server and lists them with month headers;
 * tapping a row opens its details. onCreate shows a blocking loading dialog and starts
 * getMoneyecords(). When the reply arrives, the list field is replaced and the inner adapter is
 * refreshed. The adapter reads that same field for its count and every row. A failure or empty
 * result reveals an image and message instead of rows.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvovio.Bean.MoneyRecords;
import com.fenvovio.Tools.MyPost;
import com.fenvovio.Tools.SaveTwoDecimal;
import com.fenvovio.util.Ipconfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class ZiJiJiLuActivity extends Activity {

    private ListView ziJinJiLuListView;
    private ZiJinJiLuBaseAdapter ziJinJiLuBaseAdapter;
    private ImageView zijinImage;
    private TextView zijintext;
    private List<MoneyRecords> list;
    /**
     * Request counter shared by every instance of this screen and pre-incremented per request, so
     * the first request sends "1".
     */
    public static int time = 0;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        setContentView(R.layout.activity_zi_ji_ji_lu);
        /*
 * 进度加载窗口
 */
        View lView = LayoutInflater.from(this).inflate(
                R.layout.yemian_ti_shi, null);
        // The loading dialog is shown before the request and blocks outside taps. It is dismissed
        // when the request fails or its reply has come.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(lView);
        dialog.setCanceledOnTouchOutside(false);

        getMoneyecords();
        zijinImage = (ImageView) findViewById(R.id.zijinImage);
        zijintext = (TextView) findViewById(R.id.zijintext);
        ImageView fanHuiImage = (ImageView) findViewById(R.id.fanHuiImage);
        fanHuiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ziJinJiLuBaseAdapter = new ZiJinJiLuBaseAdapter();
        ziJinJiLuListView = (ListView) findViewById(R.id.ziJinJiLuListView);
        ziJinJiLuListView.setAdapter(ziJinJiLuBaseAdapter);
        ziJinJiLuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZiJiJiLuActivity.this,JiLuXiangQingActivity.class);
                // MoneyRecords is put into the Intent as an extra, so it must be Serializable or
                // Parcelable for this call to compile.
                intent.putExtra("money",list.get(position));
                startActivity(intent);
            }
        });

    }

    //获取资金记录
    void getMoneyecords() {
        // The user id is found in two steps. "lastUser" is read from the "lastlogin" preferences,
        // and that value is then used as the name of a second preferences file holding "userId".
        // If either is absent, an empty id is sent.
        SharedPreferences mySharedPreferences1 = getSharedPreferences(
                "lastlogin", Activity.MODE_PRIVATE);
        KJHttp kjHttp = new KJHttp();
        Map<String,Object> m = new HashMap<String,Object>();
        m.put("OPT","97");
        SharedPreferences sp = getSharedPreferences(mySharedPreferences1.getString("lastUser", ""),MODE_PRIVATE);
        String id=sp.getString("userId", "");
        m.put("id",id);
        m.put("time",++time+"");

        HttpParams params = new HttpParams();

        params.put("value", MyPost.endecode(new Gson().toJson(m), 1));
        kjHttp.post(Ipconfig.IP, params,false, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed request shows the empty-state image with a no-network message and
                // always closes the loading dialog.
                zijinImage.setVisibility(View.VISIBLE);
                zijintext.setVisibility(View.VISIBLE);
                zijintext.setText("当前无网络");
                dialog.dismiss();

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.v("what", t);
                JSONObject json = null;
                try {
                    json = new JSONObject(t);
                    // Replaces the whole list from the "details" array. A missing or malformed
                    // array throws JSONException, shows the toast, and closes the dialog.
                    list = new Gson().fromJson(json.getJSONArray("details").toString(),new TypeToken<List<MoneyRecords>>() {}.getType());
                    ziJinJiLuBaseAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // A null or empty list shows the "无资金记录" empty state; otherwise the
                    // empty-state views are hidden.
                    if (list==null||list.size()==0) {
                        zijinImage.setVisibility(View.VISIBLE);
                        zijintext.setVisibility(View.VISIBLE);
                        zijintext.setText("无资金记录");
                    }else{
                        zijinImage.setVisibility(View.GONE);
                        zijintext.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    Toast.makeText(ZiJiJiLuActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }
    /*
* listview的Adapter
*/
    public class ZiJinJiLuBaseAdapter extends BaseAdapter {
        /**
         * Formats month headers as year and month only, so two records in the same calendar month
         * produce equal strings.
         */
        SimpleDateFormat formatter0 = new SimpleDateFormat("yyyy年MM月");
        @Override
        public int getCount() {
            // Returns 0 until the first successful reply assigns the list, so the list view is
            // empty before data arrives.
            return list == null ? 0 : list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Rows are recycled, so every view in the row is set on each call. The header is reset to
         * VISIBLE first, so a recycled row that had its header hidden can show it again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null)
                convertView=LayoutInflater.from(ZiJiJiLuActivity.this).inflate(R.layout.zijinjilu_listview_style, null);
            convertView.setBackgroundResource(R.drawable.item_bgstyle);
            TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
            TextView jinEText = (TextView) convertView.findViewById(R.id.jinEText);
            RelativeLayout relativtime=(RelativeLayout) convertView.findViewById(R.id.relativtime);
            TextView dingDanText = (TextView) convertView.findViewById(R.id.dingDanText);
            TextView time = (TextView) convertView.findViewById(R.id.time);

            relativtime.setVisibility(View.VISIBLE);
            // A row with no time shows no month. Row 0 always shows its month. Every later row
            // compares its month with the previous row's.
            if (list.get(position).getTime() == null) {
                relativtime.setVisibility(View.GONE);
            } else if (list != null &&list.size() > 0 && position == 0) {
                time.setText(formatter0.format(new Date(list.get(position).getTime().getTime())));
            } else {
                // A previous row with no time gives an empty string, so the current row then shows
                // its month. For example, if rows 0 and 1 fall in the same month, row 0 shows the
                // header and row 1 hides it. If row 2 falls in the next month, its header shows
                // again.
                String up = list.get(position-1).getTime() == null ? "" : formatter0.format(new Date(list.get(position-1).getTime().getTime()));
                String now = formatter0.format(new Date(list.get(position).getTime().getTime()));
                if (list != null && list.size() > 1 && !up.equals(now)) {
                    time.setText(now);
                } else {
                    time.setText("");
                    relativtime.setVisibility(View.GONE);

                }
            }

            TextView riQiText = (TextView) convertView.findViewById(R.id.riQiText);
            nameText.setText(list.get(position).getName());
            // Types 1 and 4 show the amount in red with no sign. Every other type shows it in
            // green with a leading minus. An amount formatted as "12.50" of type 2 is shown as
            // "-12.50".
            if (list.get(position).getType()==1||list.get(position).getType()==4) {
                jinEText.setTextColor(Color.RED);
                jinEText.setText(SaveTwoDecimal.formatFloatNumber(list.get(position).getAmount()));
            } else {
                jinEText.setTextColor(Color.GREEN);
                jinEText.setText("-"+SaveTwoDecimal.formatFloatNumber(list.get(position).getAmount()));

            }


            dingDanText.setText(list.get(position).getSummary());
            String formattedDate = "";
            // With no time, riQiText is left empty.
            if (list.get(position).getTime() != null) {
                // A new full date-time formatter is created for each row that has a time; riQiText
                // shows the record's time down to the second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formattedDate = formatter.format(new Date(list.get(position).getTime().getTime()));
            }
            riQiText.setText(formattedDate);
            return convertView;
        }
    }
}
