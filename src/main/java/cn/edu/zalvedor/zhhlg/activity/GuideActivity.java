/*
 * Shows a short click-through series of full-screen images, chosen by the "type" intent extra.
 * Each tap on the image advances one picture. Tapping past the last picture, or pressing the close
 * button, finishes the activity.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener{


    private int guideCount = 0;
    private ImageView guideImage;
    private int type;

    private int[] images1 = new int[]{R.mipmap.guide_01, R.mipmap.guide_02, R.mipmap.guide_03};
    private int[] images2 = new int[]{R.mipmap.guide_04, R.mipmap.guide_05, R.mipmap.guide_06};
    private int[] mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        // The extra defaults to 1. Value 1 selects the first image set and value 2 the second.
        type = getIntent().getIntExtra("type",1);
        guideImage = findViewById(R.id.guideImage);
        guideImage.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        if(type ==1){
            mData = images1;
        }else if(type==2){
            mData = images2;
        }
        guideCount = 0;
        chageNext();
    }
    /**
     * Advances a 1-based counter and shows mData[guideCount-1]. With three images, onCreate shows
     * index 0 and two taps show indexes 1 and 2. A third tap makes guideCount 4, which is greater
     * than 3, so the activity finishes.
     */
    private void chageNext(){
        guideCount ++;
        if(guideCount<=mData.length) {
            guideImage.setImageResource(mData[guideCount-1]);
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_close:
                finish();
                break;
            case R.id.guideImage:
                chageNext();
                break;

        }
    }
}
