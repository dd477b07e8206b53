/*
 * Filter screen for the lawyer search. It opens pickers for practice field and service city, and
 * shows their choices on each resume. The pickers leave their choices in TypeParam static fields
 * rather than returning them here, so onResume rereads those fields after any picker closes. The
 * find button finishes with result 10, which asks LawFindActivity to reload with the new filter.
 * The title-bar button finishes with 2, which leaves that list unchanged.
 */
package com.renlalia.law;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.TypeParam;

public class LawFindTypeActivity extends ActivitySupport implements View.OnClickListener {

    private RelativeLayout prefession;
    private RelativeLayout city;
    private static final int REQUESTCODE = 1;
    private TextView exit;
    private TextView field;
    private TextView service_city;
    private Button find;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_find_type);
        initValue();
    }

    private void initValue() {
        prefession = (RelativeLayout) findViewById(R.id.field_prefession);
        city = (RelativeLayout) findViewById(R.id.service_city);
        prefession.setOnClickListener(this);
        city.setOnClickListener(this);
        field = (TextView) findViewById(R.id.prefession);
        service_city = (TextView) findViewById(R.id.city);
        exit = (TextView) findViewById(R.id.type);
        exit.setOnClickListener(this);
        find = (Button) findViewById(R.id.find);
        find.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.find:
            intent.setClass(this, LawFindActivity.class);
            // 10 is the only result for which LawFindActivity reloads page 1.
            setResult(10);
            finish();
            break;

        case R.id.field_prefession:
            intent.setClass(this, LawKnowledageTypeActivity.class);
            // The "find" extra makes the type picker's back button restart this screen instead of
            // returning a result, and the picker passes it on to its child screen.
            intent.putExtra("activity", "find");
            startActivity(intent);
            break;
        case R.id.service_city:
            intent.setClass(this, LawServiceCityActivity.class);
            startActivityForResult(intent, REQUESTCODE);
            break;
        case R.id.type:
            intent.setClass(this, LawFindActivity.class);
            // Result 2 closes the filter without making LawFindActivity reload.
            setResult(2);
            finish();
            break;
        }
    }

    protected void onResume() {
        super.onResume(); 
        // The field label is rewritten on every resume, even when tcname is empty.
        field.setText(TypeParam.tcname);
        StringBuffer city = new StringBuffer();
        city.append(TypeParam.pname);
        city.append("    ");
        city.append(TypeParam.cname);
        // Province and city are joined by four spaces and shown only when both are non-empty;
        // otherwise the label keeps its previous text.
        if (StringUtil.notEmpty(TypeParam.pname) && StringUtil.notEmpty(TypeParam.cname)) {
            service_city.setText(city.toString());
        }

        MobclickAgent.onEvent(LawFindTypeActivity.this, LawFindTypeActivity.this.getString(R.string.search_lawyer));
    }

    @Override
    protected void onPause() {
        super.onPause(); 
    }
}
