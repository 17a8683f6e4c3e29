/*
 * Shows a full-screen channel picker over MainActivity, with a category list on the left and the
 * channels of the chosen category beside it. Selecting or clicking a category re-queries the
 * channels through ChannelOperations, or takes the application's custom channels, and refills the
 * channel adapter. Clicking a channel writes the category, channel and source indices back into
 * the activity, starts a ChannelPlayTask on its executor and closes the popup. Showing the popup,
 * and each focus change or selection, restarts a six-second timer whose task posts to a Handler
 * that dismisses the popup. Focus starts on the channel list, and the category list becomes
 * focusable only once the channel list's focus changes.
 */
package com.allavan.tv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavan.tv.adapter.ChannelChooseAdapter;
import com.allavan.tv.adapter.TypeChooseAdapter;
import com.allavan.tv.dao.Category;
import com.allavan.tv.dao.Channel;
import com.allavan.tv.dao.ChannelOperations;
import com.allavan.tv.widget.ChannelListView;
import com.allavan.tv.widget.TypeListView;
import com.allavan.videoplayer.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelPopup extends PopupWindow {
    public View contentView;

    /**
     * Cast from the constructor's Activity; categories, categoryIndex, channelIndex and the
     * playback fields are read and written through it.
     */
    public MainActivity activity;

    public TypeChooseAdapter typeChooseAdapter;
    public ChannelChooseAdapter channelChooseAdapter;

    public ArrayList<String> list_Type = new ArrayList<String>();
    /**
     * Channels of the current category, in the order the query returned them; it is replaced
     * whenever a category loads, and a channel click indexes into it by row position.
     */
    public List<Channel> list_Channel = new ArrayList<Channel>();

    public ChannelOperations mChannelOperations;

    public Channel selectedChannel;

    /**
     * Copied from the activity at construction; typePositon is the category row highlighted first.
     */
    public int typePositon, channelPosition;

    public TypeListView lv_Type;
    public ChannelListView lv_Channel;

    /**
     * type_select is the category row last selected or clicked, and a channel click reports it
     * back as categoryIndex.
     */
    public int type_select = 0, channel_select = 0;

    /**
     * Stays true until the first category load that finds channels; that load restores the
     * activity's channelIndex instead of jumping to row 0.
     */
    public boolean isInit = true;

    /**
     * One Timer thread serves the popup for its lifetime, and mHidePopupTask is the task pending
     * on it.
     */
    public Timer mTimer = new Timer();
    public TimerTask mHidePopupTask;

    /**
     * Swaps the list selectors and row text colour so that the list holding focus shows a focused
     * highlight and the other shows a plain selected one; each focus change also restarts the
     * auto-close timer.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.e("OnFocusChangeListener", "" + v.getId());
            hidePopupWindow();
            switch (v.getId()) {
                case R.id.lv_type:
                    View selectedView = lv_Type.getSelectedView();
                    if (hasFocus) {
                        lv_Type.getSelectedItemPosition();
                        lv_Type.setSelector(R.drawable.ic_channel_type_focused);
                        if (selectedView != null) {
                            selectedView.requestFocus();
                            ((TextView) selectedView.findViewById(R.id.txt_name)).setTextColor(activity.getResources().getColorStateList(R.color.text_gray_to_white));
                        }
                    } else {
                        lv_Type.setSelector(R.drawable.ic_channel_type_selected);
                        if(selectedView!=null)
                            ((TextView) selectedView.findViewById(R.id.txt_name)).setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.lv_channel:
                    // The constructor leaves the category list unfocusable so that focus opens on
                    // the channels; any focus change on the channel list makes the category list
                    // reachable again.
                    lv_Type.setFocusable(true);
                    lv_Type.setFocusableInTouchMode(true);
                    if (hasFocus) {
                        lv_Channel.setSelector(R.drawable.custom_image_focus_bg);
                    } else{
                        lv_Channel.setSelector(R.drawable.custom_image_normal_bg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles highlight moves: on the category list it loads that category's channels into the
     * channel list, while on the channel list it only restarts the auto-close timer.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.e("OnItemSelectedListener", "" + view.getId());
            if (parent == lv_Type) {
                hidePopupWindow();
                type_select = position;
                // type_select must be a valid index into categories, which also filled
                // list_Type in the same order.
                Category category = activity.categories.get(type_select);
                if (category.getTitle() != null && category.getConditions() != null) {
                    // Conditions are matched as MainActivity.refreshChannelList matches them, in
                    // this order: empty, "favorite", "hd", "province", "type", "custom", so that a
                    // position in this list is a position in MainActivity's list. A condition
                    // containing several of these keywords takes the first branch that matches.
                    // When none match, or the title or conditions are null, the previous
                    // list_Channel stays in place.
                    if (category.getConditions().equals("")) {
                        list_Channel = mChannelOperations.query(null, null, null);
                    } else if ("favorite".equals(category.getConditions())) {
                        list_Channel = mChannelOperations.queryChannelsInjectFavorite();
                    } else if (category.getConditions().contains("hd")) {
                        // Any condition containing "hd" loads the channels with hd=1, whatever
                        // value follows it.
                        list_Channel = mChannelOperations.query("hd=?", new String[] {
                            "1"
                        }, null);
                    } else if (category.getConditions().contains("province")) {
                        // Expects "key=value"; split("=")[1] takes the text between the first "="
                        // and any second one, so "province=abc" queries province "abc".
                        list_Channel = mChannelOperations.query("province=?", new String[] {
                            category.getConditions().split("=")[1]
                        }, category.getConditions().split("=")[1]);
                    } else if (category.getConditions().contains("type")) {
                        String types = category.getConditions().split("=")[1];
                        // Types are stored '#'-separated; the four patterns match the value alone,
                        // last, first or in the middle, so "news" matches "news", "sport#news",
                        // "news#movie" and "sport#news#movie".
                        list_Channel = mChannelOperations.query("types  LIKE ? OR types LIKE ? OR types LIKE ? OR types LIKE ? ",
                                new String[] {
                                        types, "%#" + types, types + "#" + "%", "%#" + types
                                                + "#%"
                                }, types);
                    } else if (category.getConditions().contains("custom")) {
                        list_Channel = MApplication.getInstance().getCustomChannels();
                    }
                }
                // The adapter is refilled even when no branch matched, and it then shows the
                // previous list again.
                channelChooseAdapter.setList(list_Channel);
                channelChooseAdapter.notifyDataSetChanged();

                // With an empty list, the selection and selectedChannel are left unchanged and
                // isInit stays set.
                if (list_Channel.size() > 0) {
                    if (isInit) {
                        // No channels are loaded in the constructor, so this first load is
                        // expected to be the category selected there from categoryIndex, which
                        // makes channelIndex a row of this list.
                        lv_Channel.setSelection(activity.channelIndex);
                        isInit = false;
                    } else {
                        lv_Channel.setSelection(0);
                        selectedChannel = list_Channel.get(0);
                    }
                }
            } else if(parent==lv_Channel) {
                hidePopupWindow();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Handles clicks on either list; the category case repeats the selection handler's reload, so
     * a click also loads channels, and the channel case starts playback.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("OnItemClickListener", "" + view.getId());
            switch (parent.getId()) {
                case R.id.lv_type:
                    hidePopupWindow();
                    type_select = position;
                    Category category = activity.categories.get(type_select);
                    if (category.getTitle() != null && category.getConditions() != null) {
                        if (category.getConditions().equals("")) {
                            list_Channel = mChannelOperations.query(null, null, null);
                        } else if ("favorite".equals(category.getConditions())) {
                            list_Channel = mChannelOperations.queryChannelsInjectFavorite();
                        } else if (category.getConditions().contains("hd")) {
                            list_Channel = mChannelOperations.query("hd=?", new String[] {
                                "1"
                            }, null);
                        } else if (category.getConditions().contains("province")) {
                            list_Channel = mChannelOperations.query("province=?", new String[] {
                                category.getConditions().split("=")[1]
                            }, category.getConditions().split("=")[1]);
                        } else if (category.getConditions().contains("type")) {
                            String types = category.getConditions().split("=")[1];
                            list_Channel = mChannelOperations.query("types  LIKE ? OR types LIKE ? OR types LIKE ? OR types LIKE ? ",
                                    new String[] {
                                            types, "%#" + types, types + "#" + "%", "%#" + types
                                                    + "#%"
                                    }, types);
                        } else if (category.getConditions().contains("custom")) {
                            list_Channel = MApplication.getInstance().getCustomChannels();
                        }
                    }
                    channelChooseAdapter.setList(list_Channel);
                    channelChooseAdapter.notifyDataSetChanged();

                    if (list_Channel.size() > 0) {
                        if (isInit) {
                            lv_Channel.setSelection(activity.channelIndex);
                            isInit = false;
                        } else {
                            lv_Channel.setSelection(0);
                            selectedChannel = list_Channel.get(0);
                        }
                    }
                    break;
                case R.id.lv_channel:
                    // position indexes list_Channel directly, because the adapter was last given
                    // this list.
                    channel_select = position;
                    selectedChannel = list_Channel.get(channel_select);
                    if(selectedChannel!=null){
                        activity.categoryIndex = type_select;
                        activity.currentChannel = selectedChannel;
                        // Category and channel are written to the activity before the playback
                        // thread starts, which reads them; sourceIndex=0 restarts from the first
                        // source.
                        activity.refreshChannelList();
                        // Written after refreshChannelList; the same position is valid in the
                        // activity's list only while both lists come from the same category
                        // conditions.
                        activity.channelIndex = position;
                        Log.e("onItemClick", selectedChannel.getTitle());
                        activity.sourceIndex = 0;
                        activity.channelTask = activity.new ChannelPlayTask();
                        activity.executor.execute(activity.channelTask);
                       
                    }
                    // The popup closes after any channel click, even when the row held null and
                    // nothing was started.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inflates the two lists, fills in the category titles, wires the same listeners to both lists
     * and moves focus to the channel list; the Activity passed in must be a MainActivity, because
     * it is cast without a check.
     */
    public ChannelPopup(Activity context) {
        activity = (MainActivity) context;
        mChannelOperations = new ChannelOperations(activity);
        this.contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.window_channel, null);

        lv_Type = (TypeListView) contentView.findViewById(R.id.lv_type);
        lv_Channel = (ChannelListView) contentView.findViewById(R.id.lv_channel);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.update();
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        // Making the window focusable lets it receive key events for navigating the lists.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // Titles are added in category order, so a position in lv_Type indexes categories
        // directly.
        if (activity.categories.size() != 0) {
            for (int i = 0; i < activity.categories.size(); i++) {
                list_Type.add(activity.categories.get(i).getTitle());
            }
        }
        getContentView().clearFocus();
        typePositon = activity.categoryIndex;
        channelPosition = activity.channelIndex;

        typeChooseAdapter = new TypeChooseAdapter(context, list_Type);
        lv_Type.setAdapter(typeChooseAdapter);
        channelChooseAdapter = new ChannelChooseAdapter(activity);
        lv_Channel.setAdapter(channelChooseAdapter);

        // Both lists share each listener, and the handlers tell the lists apart by comparing
        // parent or by checking the view id.
        lv_Type.setOnItemSelectedListener(itemSelectedListener);
        lv_Type.setOnItemClickListener(itemClickListener);
        lv_Channel.setOnItemSelectedListener(itemSelectedListener);
        lv_Channel.setOnItemClickListener(itemClickListener);

        lv_Type.setOnFocusChangeListener(focusChangeListener);
        lv_Channel.setOnFocusChangeListener(focusChangeListener);

        lv_Type.setSelector(R.drawable.ic_channel_type_selected);
        // Highlights the activity's category; the channel list stays empty until the selection
        // callback on lv_Type fills it with isInit still set.
        lv_Type.setSelection(typePositon);

        // Starting unfocusable keeps the first focus off the category list; the focus listener
        // turns focus back on later.
        lv_Type.setFocusable(false);
        lv_Type.setFocusableInTouchMode(false);

        lv_Channel.setFocusable(true);
        lv_Channel.setFocusableInTouchMode(true);
        lv_Channel.requestFocus();
        lv_Channel.requestFocusFromTouch();
    }

    /**
     * The form MainActivity opens it with (OK/ENTER, touch, a click on the video view). epgMethod is
     * the plug-in's now/next reader; this list shows channels only, so it goes unused.
     */
    public ChannelPopup(Activity context, Method epgMethod) {
        this(context);
    }

    public void show(View parent) {
        showPopupWindow(parent);
    }

    /**
     * Toggles: an open popup is closed, and a closed one is shown at the left edge with its
     * auto-close timer started.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.LEFT, 0, 0);
            hidePopupWindow();
        } else {
            this.dismiss();
        }
    }

    // 重新计时，6秒无操作后自动关闭
    public void hidePopupWindow() {
        // Cancelling the pending task first keeps a single countdown, so every call pushes the
        // close to six seconds after the latest activity.
        if (mHidePopupTask != null) {
            mHidePopupTask.cancel();
            mHidePopupTask = null;
        }

        // The task runs on the Timer's own thread, so it only posts message 1000, and the Handler
        // dismisses the popup on its Looper's thread.
        mHidePopupTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1000);
            }
        };
        mTimer.schedule(mHidePopupTask, 6000);
    }

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that constructs the
     * popup; message 1000 is the only one it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                dismiss();
            }
        }
    };
}
