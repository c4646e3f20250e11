package com.misavo.crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.crop.adapter.AdapterAds;
import com.misavo.crop.until.ItemAds;
import com.misavo.crop.until.ItemAdsShow;
import com.misavo.crop.until.MyAction;
import com.misavo.crop.until.RateUntil;

import java.util.ArrayList;

public class ActivityAds extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ArrayList<ItemAdsShow> arr;
    private AdapterAds adapterAds;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        dialog=new ProgressDialog(this);
        dialog.setMessage("Loading...");
        initView();
    }

    private void initView() {
        ListView lv=findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
        arr=new ArrayList<>();
        adapterAds=new AdapterAds(this,R.layout.item_ads,arr);
        lv.setAdapter(adapterAds);

        Handler.Callback callback=new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if(dialog.isShowing()){
                    dialog.cancel();
                }
                arr.addAll((ArrayList<ItemAdsShow>) message.obj);
                adapterAds.notifyDataSetChanged();
                return true;
            }
        };
        final Handler handler=new Handler(callback);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ItemAds> arrData= MyAction.getItemAds("https://files.example/s/ads_data.txt?dl=0");
                ArrayList<ItemAdsShow> arrShow=new ArrayList<>();
                if(arrData!=null){
                    for (ItemAds itemAds:arrData) {
                        Bitmap icon=MyAction.getBitmapURL(itemAds.getImg());
                        if(icon!=null) {
                            arrShow.add(new ItemAdsShow(itemAds, Bitmap.createScaledBitmap(icon, 100, 100, true)));
                        }
                    }
                }
                handler.sendMessage(handler.obtainMessage(1,arrShow));
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        RateUntil.ratePkg(this,arr.get(i).getPkg());
    }
}
