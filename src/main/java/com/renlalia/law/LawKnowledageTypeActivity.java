/*
 * Lists practice-field categories loaded on a worker thread and lets the user pick one to drill
 * into. onCreate reads the "activity" extra into flag, shows the dialog, and starts run(). run()
 * posts the service's list of id/name maps to handler, which binds them to the list and dismisses
 * the dialog. A tap stores the row's id and name in TypeParam and opens the child screen for a
 * result, passing flag along. A RESULT_OK or 2 from the child finishes this screen with RESULT_OK,
 * so the pick passes back to whichever screen opened this one.
 */
package com.renlalia.law;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renlalia.law.service.TypePrefessionService;
import com.renlalia.law.util.TypeParam;

import java.util.List;
import java.util.Map;

public class LawKnowledageTypeActivity extends ActivitySupport implements Runnable {

    private Bundle bundle;
    private SimpleAdapter adapter;
    private ListView list;
    private TextView back;
    private ProgressDialog pd;
    private Thread t;
    private String flag =null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_knowledge_type);
        // initVal runs before the bundle field is set, but its click listener only reads bundle
        // when a row is tapped.
        initVal();
        bundle = this.getIntent().getExtras();
        back = (TextView) findViewById(R.id.exit);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // flag is set further down in onCreate, before any click can happen; it is
                // non-null when LawFindTypeActivity opened this screen with "find".
                if (flag != null) {
                    intent.setClass(LawKnowledageTypeActivity.this, LawFindTypeActivity.class);
                    // A new LawFindTypeActivity is started because that screen used startActivity
                    // here, so no caller is waiting for a result.
                    startActivity(intent);
                    LawKnowledageTypeActivity.this.finish(); 
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getString("activity");
        }
        pd = this.getProgressDialog();
        pd.setMessage(getString(R.string.waiting));
        pd.show();

        this.startLoader();
    }

    private boolean startLoader() {
        // Each call starts a new thread that runs run() below.
        t = new Thread(this);
        t.start();
        return true;
    }

    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<Map<String, String>> listVal = (List<Map<String, String>>) msg.obj;
            adapter = new SimpleAdapter(LawKnowledageTypeActivity.this, listVal, R.layout.law_knowledge_type_item, new String[] { "id",
                    "name" }, new int[] { R.id.id, R.id.name });
            list.setAdapter(adapter);

            // The dialog is dismissed only after the adapter is set.
            pd.dismiss();
        }
    };

    private void initVal() {
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                Map<String, String> map = (Map<String, String>) list.getItemAtPosition(position);
                Intent intent = new Intent(LawKnowledageTypeActivity.this, LawKnowledageTypeChildActivity.class);
                TypeParam.tid = map.get("id");
                TypeParam.tname = map.get("name");
                intent.putExtra("type", map.get("id"));
                intent.putExtra("name", map.get("name"));
                // flag is passed on only when this screen was launched with extras.
                if (bundle != null) {
                    intent.putExtra("activity", flag);
                }

                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void run() {
        TypePrefessionService service = new TypePrefessionService(this);
        // The service call runs on the worker thread; obj carries its result, and the handler does
        // not check the 22.
        handler.sendMessage(handler.obtainMessage(22, service.getPrefession()));
    }

    protected void onPause() {
        super.onPause();
        Thread.currentThread();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK result must carry extras, because resultBundle is used without a null
            // check.
            Bundle resultBundle = data.getExtras();
            String key = resultBundle.getString("keyword");
            System.out.println(key);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (resultCode == 2) {
            setResult(Activity.RESULT_OK, data);   
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
