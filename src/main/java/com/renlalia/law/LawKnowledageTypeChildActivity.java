/*
 * Shows the child categories of one law-knowledge type and hands the chosen one back to the screen
 * that started it. onCreate reads the "type" id and the "activity" flag from the launch extras,
 * fills the list from TypePrefessionService, then sets the header from the "name" extra. A tap
 * stores the chosen id and name in TypeParam's static fields and finishes with a result: code 2
 * when the "activity" extra was present, RESULT_OK otherwise.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renlalia.law.service.TypePrefessionService;
import com.renlalia.law.util.TypeParam;

import java.util.Map;

/**
 *   法律知识问题类型二级子类
 *
 */
public class LawKnowledageTypeChildActivity extends ActivitySupport implements View.OnClickListener {

    private SimpleAdapter sa;
    /**
     * Parent type id taken from the "type" extra; it stays null when the activity is started
     * without extras, and initVal passes it to the service as it is.
     */
    private String id;
    private ListView list;
    //activity 跳转标志
    private String activity=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_knowledge_type_child);
        //获取progressDialog
        ProgressDialog pd = getProgressDialog();
        // 设置ProgressDialog 提示信息
        pd.setMessage(getString(R.string.waiting));
        // 显示ProgressDialog
        pd.show();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("type");
        }
        if (bundle != null) {
            activity=bundle.getString("activity");
        }
        initVal();
        setTypeTitle();
        //退出progressDialog
        pd.dismiss();
    }
    /**
     * 设置二级子类标题
     */
    private void setTypeTitle(){
        String name=this.getIntent().getExtras().getString("name");
        TextView tv=(TextView)this.findViewById(R.id.type);
        // The header is "所有" followed by the "name" extra, so a name of 合同 shows 所有合同.
        tv.setText("所有"+name);
    }
    private void initVal() {
        TextView back = (TextView) findViewById(R.id.exit);
        back.setOnClickListener(this);
        list = (ListView) findViewById(R.id.list);
        // The rows are loaded once, on the main thread, from the service for the parent id; each
        // row is a map whose "id" and "name" values fill the R.id.id and R.id.name text views.
        sa = new SimpleAdapter(this.getApplicationContext(), new TypePrefessionService(this).getTypeChild(id), R.layout.law_knowledge_type_child_item, new String[]{
                "id", "name"}, new int[]{R.id.id, R.id.name});
        list.setAdapter(sa);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ListView list = (ListView) arg0;
                Map<String, String> map = (Map<String, String>) list.getItemAtPosition(position);

                Intent intent = new Intent();
                // Any non-null "activity" extra, whatever its value, selects the lawyer-search
                // path. The class set on the intent starts nothing, because setResult only returns
                // the intent and its "keyword" extra to the activity waiting for the result.
                if(activity!=null){
                    //跳转到问律师界面
                    intent.setClass(LawKnowledageTypeChildActivity.this, LawFindTypeActivity.class);
                    intent.putExtra("keyword", map.get("name"));
                    // The chosen child id and name travel through TypeParam's static fields,
                    // because the result intent carries only the keyword.
                    TypeParam.tcid=map.get("id");
                    TypeParam.tcname=map.get("name");
                    setResult(2, intent);
                    finish();
                }else{
                    //跳转到法律知识列表查询
                    intent.setClass(LawKnowledageTypeChildActivity.this, LawKnowledgeActivity.class);
                    intent.putExtra("keyword", map.get("name"));
                    TypeParam.tcid=map.get("id");
                    TypeParam.tcname=map.get("name");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    public void onClick(View arg0) {
        Intent intent = new Intent();
        // The back button returns without data: code 2 on the lawyer path, RESULT_CANCELED
        // otherwise, so a caller on the knowledge path can tell a back press from a selection.
        if(arg0.getId()==R.id.exit){
            if(activity!=null){
                intent.setClass(LawKnowledageTypeChildActivity.this, LawFindTypeActivity.class);
                setResult(2);
                finish();
            }else{
                intent.setClass(LawKnowledageTypeChildActivity.this, LawKnowledgeActivity.class);
                setResult(RESULT_CANCELED);
                finish();
            }

        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Finishing in onPause means this screen never survives being covered; leaving it in any
        // way closes it with whatever result was last set.
        this.finish();
    }

    protected void onResume() {
        super.onResume();
    }
}
