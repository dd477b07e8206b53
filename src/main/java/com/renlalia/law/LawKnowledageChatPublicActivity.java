/*
 * Chat-style screen for one public question thread. It loads the thread's messages on a worker
 * thread, shows them in a list, and lets the user add text or a cropped photo. handler turns each
 * loaded IMMessage into a ChatMsgEntity in mDataArrays, the list that every adapter here displays.
 * Text and photos the user adds are appended to that same list straight away and stored through
 * MessageManager. A camera or gallery image is passed to startPhotoZoom, and the crop result
 * becomes an image entry.
 */
package com.renlalia.law;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.law.manager.MessageManager;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.service.KnowledgeService;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.ImageUtil;
import com.renlalia.law.util.ChatMsgEntity;
import com.renlalia.law.util.ChatMsgViewAdapter1;
import com.renlalia.law.util.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class LawKnowledageChatPublicActivity extends ActivitySupport implements View.OnClickListener {
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * This path is relative to the external storage root. newFile creates it, and camera photos
     * are written there as timeNumber.jpg.
     */
    public static final String PICTURE_PATH = "/LawTecent/picture";
    /**
     * NONE is compared against resultCode in onActivityResult; the other three are request codes
     * for camera, gallery and crop.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;
    public ListView mListView;
    public ChatMsgViewAdapter1 mAdapter;
    public List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    public EditText textContext;
    /**
     * Only the take-photo button sets this value. It names the camera file read back in
     * onActivityResult and the img_path saved for a cropped photo.
     */
    public String timeNumber;
    public static final int number = 6;
    private MessageManager manager;
    private Thread t;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_msg_chat_public);
        // The launching intent must carry extras here, because getExtras() is used without a null
        // check.
        uid = this.getIntent().getExtras().getString("uid");
        textContext = (EditText) findViewById(R.id.message_context);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
        mListView.setAdapter(mAdapter);
        // MessageManager stores each message the user adds, text or photo.
        manager = new MessageManager(this);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        
        // The load starts last, once the list, adapter and handler are all ready.
        getChatThreadList();
    }

 // 获取Message列表
    private void getChatThreadList() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) { 
            // qid selects the thread to load; the thread is not started when the intent has no
            // extras.
            final String id = bundle.getString("qid");
            // The service call runs off the main thread, and the outcome is posted to handler.
            // what is 1 on success, 2 on IOException and 3 on JSONException.
            t = new Thread(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    
                    try {
                        // The auth token comes from loginConfig, which the superclass provides.
                        // The call may block, which is why it runs on this worker thread.
                        List<IMMessage> mData = new KnowledgeService().getMessageListPublic(loginConfig.getAuthtoken(), id, uid);
                        // obtainMessage puts the list in obj; the 22 is replaced by 1 on the next
                        // line. On an exception, the bare Message created earlier is sent with
                        // only what set.
                        msg = handler.obtainMessage(22, mData);
                        
                        msg.what = 1;                        
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                        msg.what = 2;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what = 3;
                    }
                    handler.sendMessage(msg);
                }
            });
            t.start();
        }
    }
    
 // 返回按钮
    private TextView back;
 // 菜单显示界面
    private SelectPicPopupWindow menuWindow;
    
    /**
     * 创建照片缓存文件夹
     */
    public void newFile() {
        // The folder is created only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdPath = Environment.getExternalStorageDirectory();
            String path = sdPath.getPath() + PICTURE_PATH;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
    
 // 用户id
    private String uid;
    /**
     * 按钮功能
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            setResult(2);
            finish();
            break;
        case R.id.btn_take_photo:
            // The folder must exist before the camera writes its output file there.
            newFile();
            // A timestamp string from DateUtil names the file. onActivityResult rebuilds the same
            // path from this field.
            timeNumber = DateUtil.getStringForDate(new Date());
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + PICTURE_PATH, timeNumber + ".jpg")));
            startActivityForResult(intent, PHOTOHRAPH);
            // menuWindow must already have been set by the ivPopUp case, since it is dismissed
            // here.
            menuWindow.dismiss();
            break;
        case R.id.btn_pick_photo:
            Intent getImage = new Intent(Intent.ACTION_PICK, null);
            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(getImage, PHOTOZOOM);
            break;
        case R.id.ivPopUp:
            menuWindow = new SelectPicPopupWindow(this, LawKnowledageChatPublicActivity.this);
            // The photo popup is anchored at the bottom center of R.id.layout.
            menuWindow.showAtLocation(this.findViewById(R.id.layout), Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.btn_send:
            sendMessage();
            break;
        default:
            break;
        }
    }
    
    /**
     * 将加载到的消息列表显示出来
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            
            switch (msg.what) {

            case 1:
            {
                // The unchecked cast matches the list the worker thread put in obj.
                List<IMMessage> list = (List<IMMessage>)msg.obj;
                if (list != null) {
                    for (IMMessage imMessage : list) {
                        ChatMsgEntity mMsg = new ChatMsgEntity();
                        mMsg.setDate(imMessage.getTime());
                        mMsg.setUrl(imMessage.getPhoto());
                        mMsg.setUid(imMessage.getUid());
                        mMsg.setUserid(imMessage.getUserid());
                        int type = imMessage.getMsgType();
                        // Type 0 shows the sender's name with msgType true; any other type shows a
                        // fixed name with msgType false.
                        if (type == 0) {
                            mMsg.setName(imMessage.getFromSubJid());
                            mMsg.setMsgType(true);
                        } else {
                            mMsg.setName("匿名");
                            mMsg.setMsgType(false);
                        }
                        mMsg.setText(imMessage.getContent());
                        mDataArrays.add(mMsg); 
                    }                     
                    // A new adapter is built over the same mDataArrays that onCreate's adapter
                    // shows, so text and photos added before or without a load are kept.
                    mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
                    mListView.setAdapter(mAdapter);                    
                }
            }break;
            case 2:
                // Both failure codes only show a toast, and the list stays as it was.
                showToast("网络连接失败");
                break;
            case 3:
                showToast("发生错误");
                break;
            }
        }
    };
    
    private void sendMessage() {
        String contString = textContext.getText().toString();
        // Blank or whitespace-only input is ignored: "   " adds nothing and the field is not
        // cleared.
        if (contString != null && !"".equals(contString.trim())) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setMsgType(false);
            entity.setDate(DateUtil.getDate());
            entity.setName("\ufffd\ufffd\ufffd\ufffd\u0421");
            entity.setText(contString);
            mDataArrays.add(entity);
            // The adapter wraps mDataArrays, so notifying it is enough to show the new row.
            mAdapter.notifyDataSetChanged();
            textContext.setText("");
            // This scrolls to the last row, which is the entry just added.
            mListView.setSelection(mAdapter.getCount() - 1);

            IMMessage msg = new IMMessage();
            msg.setContent(contString);
            // The stored copy holds the text with msgType 1 and type 0; the shown entry uses
            // msgType false.
            msg.setMsgType(1);
            msg.setFromSubJid("\ufffd\ufffd\ufffd\ufffd");
            msg.setTime(DateUtil.date2Str(new Date()));
            msg.setType(0);
            manager.saveMessage(msg);
        }
    }

   
    /**
     * 图片截取
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A resultCode of 0 (NONE, which is Activity.RESULT_CANCELED) skips every branch,
        // including the super call.
        if (resultCode != NONE) {
            // The camera's file and the picked image go to the crop, whose result is PHOTORESOULT:
            // a Bitmap under the "data" extra.
            if (requestCode == PHOTOHRAPH)
                startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + PICTURE_PATH, timeNumber + ".jpg")), PHOTORESOULT);
            if (requestCode == PHOTOZOOM)
                startPhotoZoom(data.getData(), PHOTORESOULT);
            if (requestCode == PHOTORESOULT) {// 查看返回PHOTORESOULT图片信息
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = (Bitmap) extras.get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    // 消息内容
                    ChatMsgEntity entity = new ChatMsgEntity();
                    entity.setMsgType(false);
                    entity.setDate(DateUtil.getDate());
                    entity.setName("\ufffd\ufffd\ufffd\ufffd\u0421");
                    entity.setType(1);
                    // The row shows the bitmap after ImageUtil.comp, not the raw crop result.
                    entity.setBitmap(ImageUtil.comp(photo));
                    mDataArrays.add(entity);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mAdapter.getCount() - 1);



                    IMMessage msg = new IMMessage();
                    // A photo record stores no text, only img_path, which is timeNumber plus
                    // ".jpg".
                    msg.setContent(null);
                    msg.setMsgType(1);
                    msg.setFromSubJid("\ufffd\ufffd\ufffd\ufffd");
                    msg.setTime(DateUtil.date2Str(new Date()));
                    msg.setType(0);
                    msg.setImg_path(timeNumber + ".jpg");
                    manager.saveMessage(msg);


                }
            }
            // The superclass sees only results that were not cancelled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onPause() {
        super.onPause();

    }

    protected void onResume() {
        super.onResume();

    }
}
