/*
 * Shows a paged list of lawyers from the web service, filtered by the category ids held in the
 * static TypeParam fields. onCreate shows the progress dialog, and initValue wires up the
 * XListView and starts the first load with initData(1). Pull-to-refresh reloads page 1, and
 * load-more asks for the page number the list view passes. parseDate adds each parsed page to
 * lawyerList, which the adapter displays, and enables load-more only after a full page of 20. The
 * type button clears the filter and opens LawFindTypeActivity; a result code of 10 from it reloads
 * page 1.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.json.util.FastJsonTools;
import com.renlalia.law.adapter.ImageAdapter1;
import com.renlalia.law.model.FindLawyer;
import com.renlalia.law.service.WebServ;
import com.renlalia.law.service.WebService;
import com.renlalia.law.service.WebServiceCallResult;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.util.SelectPicPopupSearch;
import com.renlalia.law.util.TypeParam;
import com.renlalia.wylibrary.listview.DataQueryInerface;
import com.renlalia.wylibrary.listview.OnDeleteListioner;
import com.renlalia.wylibrary.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class LawFindActivity extends ActivitySupport implements View.OnClickListener, OnDeleteListioner, DataQueryInerface {
    private List<FindLawyer> lawyerList = new ArrayList<FindLawyer>();
    private List<FindLawyer> lawyerList1 = new ArrayList<FindLawyer>();
    private ProgressDialog pd;
    private TextView visitor;
    private ImageAdapter1 adapter1;
    private XListView pullDown;
    private View content;
    public static int pageNum = 1;
    /**
     * Read from the launching intent's extras in initValue when extras are present.
     */
    private String profession = null;
    private String province = null;
    private String city = null;

    /**
     * Requests one page. The Handler is created here, on the calling thread, so the response is
     * handled there. State 0 reaches parseDate, with no array taken as an empty page; any other
     * state keeps the list and only ends the progress dialog and the loading.
     */
    private void initData(final int pageNumber) {
        Handler h = new Handler() {
            public void handleMessage(Message msg)

            {
                WebServiceCallResult result = WebServ.getResultFromMsg(msg);
                if (result.getState() == 0) {
                    if (result.getJsonArray() != null && result.getJsonArray().length() > 0)
                        parseDate(pageNumber, result.getJsonArray().toString());
                    else
                        parseDate(pageNumber, "[]");
                } else {
                    pd.dismiss();
                    pullDown.loadOk(false);
                }
            }
        };
        // The page size of 20 must match the full-page check in parseDate. The filter comes from
        // TypeParam, so whatever LawFindTypeActivity left in cid and tcid applies to every page,
        // including refreshes.
        WebService.getFindLawyerList(h, pageNumber, 20, TypeParam.cid, TypeParam.tcid, this, null, null);
    }

    private String cid;
    private String tcid;

    /**
     * 分析数据
     * 
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void parseDate(int index, String result) {
        // lawyerList1 holds only the latest page; lawyerList keeps everything shown so far.
        lawyerList1 = FastJsonTools.getPersons(result, FindLawyer.class);

        // Page 1 comes from the first load, a refresh or a new filter, and replaces the list;
        // other pages append. For example, refreshing after three full pages clears 60 rows and
        // then adds the new first page.
        if (index == 1) {
            lawyerList.clear();

        }
        lawyerList.addAll(lawyerList1);
        adapter1.notifyDataSetChanged();

        // A short page is taken as the last page: 13 rows turn load-more off. Exactly 20 leaves it
        // on, so an empty page after that turns it off.
        if (lawyerList1.size() < 20) {
            pullDown.setPullLoadEnable(false);
        } else {
            pullDown.setPullLoadEnable(true);
        }

        // The dialog shown in onCreate is dismissed here after every successful load, not only the
        // first.
        pd.dismiss();
        pullDown.loadOk(true);

    }

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_find);
        LawAssistantApplication law = (LawAssistantApplication) getApplication();
        law.addActivity(this);
        pd = getProgressDialog();
        pd.setTitle(getString(R.string.loading));
        // The dialog is shown before initValue starts the first request, so the handler's dismiss
        // finds it showing.
        pd.show();
        initValue();
        visitor = (TextView) findViewById(R.id.visitor);
        ImageView search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.find_layout);
    }

    public void initValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            profession = bundle.getString("profession");
            province = bundle.getString("province");
            city = bundle.getString("city");
        }

        pullDown = (XListView) findViewById(R.id.refreshable_view);
        pullDown.setPullRefreshEnable(true);
        // Load-more starts off; parseDate turns it on only once a full page has arrived.
        pullDown.setPullLoadEnable(false);
        pullDown.setXListViewListener(this);
        pullDown.setRefreshTime(DateUtil.getDate());
        Drawable color = new ColorDrawable(Color.parseColor("#efeff4"));
        pullDown.setDivider(color);
        pullDown.setDividerHeight(1);
        pullDown.setSelector(R.drawable.white_grey_selector);
        pullDown.loadOk(true);
        // The adapter wraps lawyerList itself, so parseDate changes that list in place and
        // notifies the adapter instead of replacing it.
        adapter1 = new ImageAdapter1(this, lawyerList);
        pullDown.setAdapter(adapter1);
        initData(1);
        pullDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                // Each row's item is a FindLawyer. Its id and userid go to the detail screen under
                // request code 1, and only a result code of 10 from there reloads the list.
                FindLawyer lawyer = (FindLawyer) lv.getItemAtPosition(position);
                Intent intent = new Intent(LawFindActivity.this, LawyerDetailActivity.class);
                intent.putExtra("id", lawyer.getId());
                intent.putExtra("userid", lawyer.getUserid());
                startActivityForResult(intent, 1);
            }
        });
        TextView type = (TextView) findViewById(R.id.type);
        type.setOnClickListener(this);

    }

    private synchronized void handleClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

        // The chosen filter is cleared before the filter screen opens. If the user leaves it
        // without the find button, the result is not 10, so the old rows stay while TypeParam is
        // empty.
        case R.id.type:
            TypeParam.cid = "";
            TypeParam.cname = "";
            TypeParam.pid = "";
            TypeParam.pname = "";
            TypeParam.tcid = "";
            TypeParam.tcname = "";
            intent.setClass(this, LawFindTypeActivity.class);
            startActivityForResult(intent, 1);
            break;

        case R.id.search:
            SelectPicPopupSearch menuWindow = new SelectPicPopupSearch(this);
            // The search popup is anchored at the bottom center of find_layout.
            menuWindow.showAtLocation(this.findViewById(R.id.find_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the code LawFindTypeActivity's find button sets. Other codes, such as the 2 from
        // its title button, leave the list as it is.
        if (resultCode == 10) {
            initData(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        // name is set before super.onResume() so that it already holds this screen's string when
        // the superclass code runs.
        name = getString(R.string.find_lawyer_umeng);
        super.onResume();

    }

    public void onRefresh(int currentPage, int pageSize) {
        // The arguments are ignored; a refresh always reloads page 1.
        initData(1);

    }

    @Override
    public void onLoadMore(int currentPage, int pageSize) {
        // The list view's currentPage is passed through unchanged as the page number requested.
        initData(currentPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key press, not only back, sets result 1 and closes the screen.
        setResult(1);
        finish();
        return false;
    }

    @Override
    public boolean isCandelete(int type) {
        
        // Rows can never be deleted, so onDelete and onBack have nothing to do.
        return false;
    }

    @Override
    public void onDelete(int ID) {
        
    }

    @Override
    public void onBack() {
        
    }
}
