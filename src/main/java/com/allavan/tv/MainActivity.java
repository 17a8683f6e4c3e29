package com.allavan.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cntv.player.media.player.KooMediaPlayer;

import com.applog.core.LogPrinter;
import com.bumptech.glide.Glide;
import com.allavan.tv.bean.ChangeChannelEvent;
import com.allavan.tv.bean.ChangeNameChannelEvent;
import com.allavan.tv.bean.ConfigInfo;
import com.allavan.tv.bean.EduChannel;
import com.allavan.tv.bean.GetLocationEvent;
import com.allavan.tv.bean.PreNextEvent;
import com.allavan.tv.bean.PushImplInfos;
import com.allavan.tv.bean.ShieldInfo;
import com.allavan.tv.bean.ShopChannel;
import com.allavan.tv.dao.Category;
import com.allavan.tv.dao.Channel;
import com.allavan.tv.dao.ChannelOperations;
import com.allavan.tv.dao.DatabaseManager;
import com.allavan.tv.encode.UrlEncoder;
import com.allavan.tv.http.Constants;
import com.allavan.tv.installer.ApkInstaller;
import com.allavan.tv.plug.parser.ContentParser;
import com.allavan.tv.plug.parser.ParserInitializer;
import com.allavan.tv.plug.platform.PlatformUrlParser;
import com.allavan.tv.service.ILetvSoService;
import com.allavan.tv.service.ServiceIntent;
import com.allavan.tv.service.VoiceService;
import com.allavan.tv.utils.AppCacheUtils;
import com.allavan.tv.utils.AppConfig;
import com.allavan.tv.utils.CacheHelper;
import com.allavan.tv.utils.CategoryUtils;
import com.allavan.tv.utils.ChannelSyncNotifier;
import com.allavan.tv.utils.ConfigFileUtils;
import com.allavan.tv.utils.DensityUtils;
import com.allavan.tv.utils.DeviceIdUtils;
import com.allavan.tv.utils.DeviceSign;
import com.allavan.tv.utils.LocationHelper;
import com.allavan.tv.utils.TimeUtils;
import com.allavan.tv.utils.network.NetworkListener;
import com.allavan.tv.utils.network.NetworkMonitor;
import com.allavan.tv.widget.ArcProgress;
import com.allavan.tv.widget.ChannelLoadingView;
import com.allavan.tv.widget.DownloadDialog;
import com.allavan.tv.widget.ShieldDialog;
import com.allavan.tv.widget.TimeShiftView;
import com.allavan.videoplayer.R;
import com.cmedia.core.FlvMeida;
import com.cmedia.core.Media;
import com.cmedia.core.TsMedia;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.dravetix.h.Cache;
import com.ixraren.ottplayer.base.BaseVideoView;
import com.ixraren.ottplayer.external.IAutoPlayNextListener;
import com.ixraren.ottplayer.external.IGetCarouseProgramListener;
import com.ixraren.ottplayer.external.IPlayInfoChangeListener;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.suning.ottstatistics.tools.StatisticConstant;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pelvolix.videoplayer.DemoQSVideoView;
import org.pelvolix.videoplayer.PlayListener;
import org.pelvolix.videoplayer.VideoViewClickEvent;

/**
 * Full-screen live TV player. Channels come from the local database, grouped by category, and each
 * channel has several source URLs tried in turn. URLs are resolved by a plugin loaded at run time
 * and played by DemoQSVideoView, the cache Media pipeline or the OTTPlayerManager SDK view.
 * Background work goes through one single-thread executor, and UI changes go through handler on
 * the main looper.
 */
public class MainActivity extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Single thread, so queued tasks run one at a time in submission order.
   */
  public Executor executor = Executors.newSingleThreadExecutor();
  public ChannelLoadingView loadingView;
  public String configPath;

  public RelativeLayout epgBox;
  public ImageView epgAdView;
  public TextView channelTitleView;
  public TextView channelNumView;
  public TextView sourceIndexView;
  public TextView timeShiftLabel;

  public TextView epg1View, epg2View;
  public LinearLayout bufferingView;
  public static DemoQSVideoView videoView;
  public TextView netSpeedView;
  public TextView numView;
  public TextView channelNameView;
  public TextView netStateView;
  public ImageView netErrorView;
  public ArcProgress arcProgress;

  public List<Category> categories;
  public List<Channel> channels;
  private SharedPreferences prefs;
  private SharedPreferences.Editor prefsEditor;
  public int categoryIndex;
  public int channelIndex;
  public Channel currentChannel;
  private Category currentCategory;
  public ChannelOperations channelOperations;
  public CategoryUtils localStore;
  public static ForceInfoDialog forceDialog;
  public EduChannel eduChannel;
  /**
   * Milliseconds of buffering before an automatic source change. Read from "changeSourceTimeOut",
   * 10000 by default.
   */
  public long changeSourceTimeout = 0L;
  /**
   * 1 enables the Media cache path; shouldUseCache also needs mediaCache to be non-null.
   */
  public static int cacheMode = 1;
  public static Cache mediaCache;
  public FrameLayout rootView;
  public ImageView shoppingImage;
  public ImageView eduImage;
  public int lastVersionCode;
  public static Context activityContext;
  public String configVersion;
  public List<String> channelNumList = new ArrayList<>();

  public String originalUrl;
  public String currentUrl;
  public String serverAddress;
  public String sourceTag;
  public String currentProvider;

  public Handler handler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {

      switch (msg.what) {
        case NetworkMonitor.MSG_NET_SPEED://网速更新
          if (currentChannel == null) {
            return;
          }
          numView.setText(currentChannel.getNum());
          channelNameView.setText(currentChannel.getTitle());
          String speed = (String) msg.obj;
          netSpeedView.setText(speed);
          // While buffering, the network-state hint appears after 5 s. The source is changed once
          // the buffering view has been up longer than the user timeout, which is 10000 ms by
          // default.
          if (bufferState == 1) {
            if (System.currentTimeMillis() - bufferStartTime > 5000L) {
              netStateView.setVisibility(View.VISIBLE);
            }
            if (bufferingView.isShown()
                && System.currentTimeMillis() - bufferStartTime > changeSourceTimeout) {
              LogPrinter.debug("超过用户设置超时时间：" + changeSourceTimeout + ",换源");
              // The buffering clock is restarted so the next speed tick does not trigger a second
              // change right away.
              bufferStartTime = System.currentTimeMillis();
              changeResource(true, true);
            }
          }
          break;

        // Progress check polled every 500 ms. arg1 carries the position seen last time; arg2
        // counts consecutive polls where it has not moved.
        case 1://检测播放进度
          int current = videoView.getPosition();
          Message nextCheck = Message.obtain();
          nextCheck.what = 1;
          nextCheck.arg1 = current;
          if (current == msg.arg1
              && current != 0
              && videoView.isPlaying()) {//当前播放时间== 上次播放时间，并且是播放状态
            msg.arg2 = msg.arg2 + 1;
            nextCheck.arg2 = msg.arg2;
            // Three frozen polls is about 1.5 s. The banner is shown with the spinner, and
            // bufferTimeout is set so the banner is cleared once the position moves again.
            if (nextCheck.arg2 == 3) {//卡住超过1.5秒
              showChannelInfo(false);
              bufferTimeout = true;
            }
          } else {//当前播放时间!= 上次播放时间
            nextCheck.arg2 = 0;
            if (current != 0 && videoView.isPlaying()) {
              if (stallCount != 0) {
                showChannelInfo(true);
                loadingView.stopLoading();
              } else if (bufferTimeout) {
                bufferTimeout = false;
                showChannelInfo(true);
                loadingView.stopLoading();
              }
              stallCount = 0;
            }

            // Position 0 means nothing has played yet. stallCount counts polls where the player is
            // not even playing.
            if (current == 0) {
              if (videoView.isPlaying()) {
                if (100 == videoView.getBufferPercentage()) {
                  nextCheck.arg2 = 0;
                  if (stallCount != 0) {
                    showChannelInfo(true);
                    loadingView.stopLoading();
                  } else if (bufferTimeout) {
                    bufferTimeout = false;
                    showChannelInfo(true);
                    loadingView.stopLoading();
                  }
                  stallCount = 0;
                  Message hideChannelInfo =
                      handler.obtainMessage(HIDE_CHANNEL_INFO);
                  handler.sendMessageDelayed(hideChannelInfo, 3000);
                } else if (videoView.getBufferPercentage() > -1) {
                  Message hideChannelInfo =
                      handler.obtainMessage(HIDE_CHANNEL_INFO);
                  handler.sendMessageDelayed(hideChannelInfo, 100);
                  nextCheck.arg2 = 0;
                  break;
                } else {
                  Message hideChannelInfo =
                      handler.obtainMessage(HIDE_CHANNEL_INFO);
                  handler.sendMessageDelayed(hideChannelInfo, 3000);
                }
              } else {
                stallCount++;
              }
            }
            // Twelve non-playing polls at 500 ms is about 6 s before a source change.
            if (stallCount >= 12) {
              stallCount = 0;
              changeResource(true, true);
            }
          }
          // Ten frozen polls in a row, about 5 s, also count as a failed source.
          if (nextCheck.arg2 > 9) {
            nextCheck.arg2 = 0;
            changeResource(true, true);
          }
          handler.sendMessageDelayed(nextCheck, 500);
          break;
        // Plays currentUrl. When obj holds a ShopChannel or EduChannel, its stream URL is set up
        // first. If that URL is not cacheable, START_PLAYING is re-posted without obj, so the next
        // pass takes the plain playback branch below.
        case START_PLAYING:
          LogPrinter.debug("StartPlayingTime:");
          readyToSwitch = true;
          handler.sendEmptyMessage(HIDE_CHANNEL_INFO);
          handler.sendEmptyMessage(HIDE_NET_ERROR_VIEW);
          handler.sendEmptyMessage(HIDE_BUFFERING_VIEW);
          stallCount = 0;
          // A running time shift (offset above 30) stops the progress poll and hides the banner
          // almost at once.
          if (timeShiftOffset > 30) {
            handler.removeMessages(1);
            handler.removeMessages(HIDE_CHANNEL_INFO);
            Message hideChannelInfo =
                handler.obtainMessage(HIDE_CHANNEL_INFO);
            handler.sendMessageDelayed(hideChannelInfo, 10);
          }
          if (msg.obj != null && msg.obj instanceof ShopChannel) {
            ShopChannel shopChannel = (ShopChannel) msg.obj;
            LogPrinter.json(gson.toJson(shopChannel));
            //含 sn= 的地址拼接设备签名
            if (!TextUtils.isEmpty(shopChannel.streamUrl)
                && shopChannel.streamUrl.contains("sn=")) {
              currentUrl =
                  shopChannel.streamUrl + DeviceSign.sign(DeviceIdUtils.getDeviceId(MainActivity.this));
            } else {
              currentUrl = shopChannel.streamUrl;
            }
            if (shouldUseCache(currentUrl)) {
              playUrl(currentUrl);
            } else {
              handler.removeMessages(START_PLAYING);
              handler.sendMessageDelayed(handler.obtainMessage(START_PLAYING), 10);
              LogPrinter.debug("START_PLAYING---购物");
            }
            shoppingImage.setVisibility(View.VISIBLE);
            LogPrinter.debug("shopImgUrl: " + shopChannel.imgUrl);
            Glide.with(MainActivity.this)
                .load(shopChannel.imgUrl)
                .into(shoppingImage);
          } else if (msg.obj != null && msg.obj instanceof EduChannel) {
            eduChannel = (EduChannel) msg.obj;
            LogPrinter.json(gson.toJson(eduChannel));
            // An edu entry without a stream URL keeps whatever currentUrl already holds.
            if (!TextUtils.isEmpty(eduChannel.getStreamUrl())) {
              currentUrl = eduChannel.getStreamUrl();
            }
            if (shouldUseCache(currentUrl)) {
              playUrl(currentUrl);
            } else {
              handler.removeMessages(START_PLAYING);
              handler.sendMessageDelayed(handler.obtainMessage(START_PLAYING), 10);
            }

            eduImage.setVisibility(View.VISIBLE);
            LogPrinter.debug("eduImgUrl: " + eduChannel.getImgUrl());
            Glide.with(MainActivity.this)
                .load(eduChannel.getImgUrl())
                .into(eduImage);
          } else {
            if (!shoppingMode) {
              shoppingImage.setVisibility(View.GONE);
            }

            if (!eduMode) {
              eduImage.setVisibility(View.GONE);
            }

            // Any current playback is released before the shield check, so a shielded channel
            // shows its dialog over a stopped player.
            if (videoView.isPlaying()) {
              videoView.release();
            }
            //检查当前频道是否被屏蔽
            final ShieldInfo shieldInfo = ChannelSyncNotifier.getInstance(MainActivity.this).getShieldInfo();
            // When shield info is present, currentChannel must be set, since its EPG name is
            // looked up.
            if (shieldInfo != null) {
              final String appPkg = shieldInfo.getIntentInfos().getAppPkg();
              boolean isShield =
                  ChannelSyncNotifier.getInstance(MainActivity.activityContext).isShield(shieldInfo, currentChannel.getEpgname());
              LogPrinter.debug("handleMessage: channelName="
                  + currentChannel.getEpgname()
                  + ", "
                  + "isShield="
                  + isShield);
              // A shielded channel blocks changeResource through channelShielded until a later
              // START_PLAYING finds a channel that is not shielded.
              if (isShield) {
                ShieldDialog shieldDialog = new ShieldDialog(MainActivity.this);
                shieldDialog.setOnClickListener(new ShieldDialog.IListener() {
                  @Override public void onEnter(Dialog dialog) {
                    if (com.blankj.utilcode.util.AppUtils.isAppInstalled(appPkg)) {
                      ChannelSyncNotifier.getInstance(MainActivity.activityContext).openApp(appPkg);
                    } else {
                      // The cached APK name is the package name with dots turned into underscores:
                      // "a.b.c" becomes "a_b_c.apk" under Constants.PATH_APK.
                      String pkgName = appPkg.replace(".", "_") + ".apk";
                      String path = Constants.PATH_APK + pkgName;
                      if (com.blankj.utilcode.util.FileUtils.isFileExists(path)) {
                        // A cached APK is installed only when its MD5 matches the expected one,
                        // ignoring case; otherwise it is downloaded again.
                        if (TextUtils.equals(shieldInfo.getIntentInfos().getAppMd5().toLowerCase(),
                            com.blankj.utilcode.util.FileUtils.getFileMD5ToString(path).toLowerCase())) {
                          ApkInstaller.install(MainActivity.this.getApplicationContext(), path);
                        } else {
                          DownloadDialog.newInstance(shieldInfo.getIntentInfos().getAppDownloadUrl(),
                              shieldInfo.getIntentInfos().getAppMd5(), shieldInfo.getIntentInfos().getAppPkg())
                              .show(getSupportFragmentManager(), "download");
                        }
                      } else {
                        DownloadDialog.newInstance(shieldInfo.getIntentInfos().getAppDownloadUrl(),
                            shieldInfo.getIntentInfos().getAppMd5(), shieldInfo.getIntentInfos().getAppPkg())
                            .show(getSupportFragmentManager(), "download");
                      }
                    }
                  }

                  @Override public void onNext(Dialog dialog) {
                    dialog.dismiss();
                    // Skipping a shielded channel always moves to the next channel.
                    changeChannel(true);
                  }
                });
                shieldDialog.show();
                channelShielded = true;
                LogPrinter.debug("handleMessage---0: 当前频道被屏蔽");
              } else {
                LogPrinter.debug("handleMessage---1: mCurrentURL:" + currentUrl);
                channelShielded = false;
                playCurrentUrl();
              }
            } else {
              LogPrinter.debug("handleMessage---2: mCurrentURL:" + currentUrl);
              playCurrentUrl();
            }
          }
          break;
        case HIDE_CHANNEL_INFO:
          LogPrinter.debug("隐藏EPG");
          if (epgBox.isShown()) {
            epgBox.setVisibility(View.INVISIBLE);
            sourceIndexView.setText("");
            epg1View.setText("");
            epg2View.setText("");
            loadingView.stopLoading();
          }
          break;
        case SHOW_CHANNEL_INFO:
          channelNumView.setText(currentChannel.getNum());
          channelTitleView.setText(currentChannel.getTitle());
          // Shown one-based: sourceIndex 1 on a channel with 3 URLs reads "源 2/3".
          sourceIndexView.setText("源 "
              + (sourceIndex + 1)
              + "/"
              + currentChannel.getUrls().size());
          // The banner ad is shown only when the stored flag is exactly 1.
          if (com.blankj.utilcode.util.SPUtils.getInstance()
              .getInt("EPG_AD_IS_OPEN", 0) == 1) {
            String url = com.blankj.utilcode.util.SPUtils.getInstance()
                .getString("EPG_AD_URL", "");
            epgAdView.setVisibility(View.VISIBLE);
            Glide.with(MainActivity.this)
                .load(url)
                .into(epgAdView);
          } else {
            epgAdView.setVisibility(View.GONE);
          }
          epgBox.setVisibility(View.VISIBLE);
          loadingView.startLoading();
          break;
        case EPG_INFO:
          if (msg.obj != null) {
            String[] epg = (String[]) msg.obj;
            // The plugin result must hold at least two entries, now and next; a shorter array
            // leaves the old EPG text in place.
            if (epg.length > 1) {
              if (!TextUtils.isEmpty(epg[0])) {
                epg1View.setText("正在播放：" + epg[0]);
              } else {
                epg1View.setText("");
              }
              if (!TextUtils.isEmpty(epg[1])) {
                epg2View.setText("即将播放：" + epg[1]);
              } else {
                epg2View.setText("");
              }
            }
          }
          // 继续执行绑定服务
        case 6:
          // Also reached by fall-through from EPG_INFO. Binding is attempted only once the config
          // names the service process, and serviceBindTask re-sends this every 10 s until
          // connected.
          sendStatusMessage(19);
          if (MainActivity.configInfo != null
              && MainActivity.configInfo.getLibinfos() != null
              && MainActivity.configInfo.getLibinfos().getProcename() != null) {
            bindService(ServiceIntent.getIntent(MainActivity.this, MainActivity.configInfo.getLibinfos().getProcename()), serviceConnection, Context.BIND_AUTO_CREATE);
            sendStatusMessage(16);
          }
          break;
        case SEND_STATUS_MESSAGE:
          if (debugMode) {
            Toast.makeText(MainActivity.this, "TEST---" + msg.arg1, Toast.LENGTH_LONG)
                .show();
          }
          break;
        case UPDATE_CHANNEL_INFO:
          try {
            epgBox.setVisibility(View.VISIBLE);
            channelNumView.setVisibility(View.VISIBLE);
            // arg1 is the preview index from moveChannel. currentChannel is not changed here, and
            // an index that no longer fits the list is swallowed by the catch.
            channelNumView.setText(channels.get(msg.arg1)
                .getNum());
            channelTitleView.setText(channels.get(msg.arg1)
                .getTitle());
            sourceIndexView.setText("源 "
                + (sourceIndex + 1)
                + "/"
                + channels.get(msg.arg1)
                .getUrls()
                .size());
            LogPrinter.debug("update num=" + msg.arg1);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case NO_TIMESHIFT_AVAILABLE:
          Toast.makeText(MainActivity.this, "当前时移源不可用", Toast.LENGTH_SHORT)
              .show();
          resetTimeShift();
          break;
        case SHOW_BUFFERING_VIEW:
          if (currentChannel == null) {
            return;
          }
          // While the no-network icon is up, the buffering view stays hidden, so the two never
          // show together.
          if (netErrorView.isShown()) {
            return;
          }
          LogPrinter.debug("显示缓冲状态");
          bufferState = msg.arg1;// 0:播放 ,1:缓冲

          handler.sendEmptyMessage(HIDE_CHANNEL_INFO);
          // bufferStartTime is set only when it is zero, so repeated buffering events keep the
          // first start time. HIDE_BUFFERING_VIEW sets it back to zero.
          if (bufferStartTime == 0) {
            bufferStartTime = System.currentTimeMillis();
          }
          bufferingView.setVisibility(View.VISIBLE);
          netStateView.setVisibility(View.GONE);
          numView.setText(currentChannel.getNum());
          channelNameView.setText(currentChannel.getTitle());
          break;

        case HIDE_BUFFERING_VIEW:
          LogPrinter.debug("隐藏缓冲状态");
          handler.sendEmptyMessage(HIDE_CHANNEL_INFO);
          bufferStartTime = 0;
          bufferingView.setVisibility(View.GONE);
          netStateView.setVisibility(View.GONE);
          break;

        case SHOW_NET_ERROR_VIEW:
          netErrorView.setVisibility(View.VISIBLE);
          // Buffering is hidden explicitly, because SHOW_BUFFERING_VIEW refuses to run while this
          // icon is visible but would not remove a view that is already shown.
          handler.sendEmptyMessage(HIDE_BUFFERING_VIEW);
          break;

        case HIDE_NET_ERROR_VIEW:
          netErrorView.setVisibility(View.GONE);
          break;

        // Posted 30 s after every source of a channel has failed. resetIdleTimer pushes it back
        // while the error icon is up.
        case IDLE_CHANGE_CHANNEL:
          LogPrinter.debug("30S无操作换台");
          readyToSwitch = true;
          netErrorView.setVisibility(View.GONE);
          changeChannel(true);
          break;

        case VIDEO_RELEASE:
          if (videoView.isPlaying()) {
            videoView.release();
          }
          break;

        // Sent after SDK authorisation succeeds. stationId comes from getPlayType for the "ppsdk"
        // URL.
        case PPTV_SDK_AUTH:
          setPptvListeners();
          if (pptvView != null) OTTPlayerManager.setAutoPlayNextListener(pptvView, autoPlayNextListener);
          HashMap<String, String> params = buildStatParams(1);
          OTTPlayerManager.playCarouseChannel(pptvView, "YOUR_PPTV_APP_ID",
              "YOUR_PPTV_APP_KEY", stationId, currentChannel.getTitle(), params, carouselListener);
          handler.sendEmptyMessageDelayed(HIDE_CHANNEL_INFO, 5000);
          break;
        case 23:
          changeResource(true, true);
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * These codes share one handler with the literal codes 1, 6 and 23 and with
   * NetworkMonitor.MSG_NET_SPEED. A new code must avoid all of them.
   */
  private static final int START_PLAYING = 2;//开始播放
  private static final int HIDE_CHANNEL_INFO = 3;//隐藏EPG
  public static final int SHOW_CHANNEL_INFO = 4;//显示EPG
  private static final int EPG_INFO = 5;//EPG信息
  private static final int SEND_STATUS_MESSAGE = 7;//发送通知信息
  private static final int UPDATE_CHANNEL_INFO = 8;//更新频道信息
  private static final int NO_TIMESHIFT_AVAILABLE = 9;//没有时移
  private static final int SHOW_BUFFERING_VIEW = 16;//显示缓冲状态
  private static final int HIDE_BUFFERING_VIEW = 17;//隐藏缓冲状态
  private static final int SHOW_NET_ERROR_VIEW = 18;//显示无网络图标
  private static final int HIDE_NET_ERROR_VIEW = 19;//隐藏无网络图标
  private static final int IDLE_CHANGE_CHANNEL = 20;//无操作换台
  private static final int VIDEO_RELEASE = 21;//释放播放器
  private static final int PPTV_SDK_AUTH = 22;

  /**
   * Index into currentChannel.getUrls() of the source being played.
   */
  public int sourceIndex = 0;
  /**
   * Flag whether the video is buffering or not.
   */
  public int bufferState = 0;
  long lastActionTime = 0L;
  public long lastKeyTime = 0L;
  public long bufferStartTime = 0L;
  public int retryCount = 0;// 每个源重试次数
  /**
   * Shared Timer. Hide, pause, resolve and bind tasks all run on its one thread and must post UI
   * work back through runOnUiThread or handler.
   */
  public Timer timer = new Timer();//时移界面定时任务
  public TimeShiftView timeShiftView; //时移UI

  public boolean shoppingMode = false;//购物
  public boolean eduMode = false;//教育
  public boolean repeatPlay = false;//重复播放
  public boolean debugMode = false;//调试
  public boolean readyToSwitch = true;//切台
  public boolean shortPress = false;//短按
  /**
   * Static handler for push-driven dialogs. 10089 replaces any open dialog with a new one for the
   * ForceInfos in obj, and 10090 closes it. activityContext must be an Activity because of the
   * cast below.
   */
  public static Handler forceDialogHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 10089:
          if (activityContext != null) {
            PushImplInfos.ForceInfos forceInfos = (PushImplInfos.ForceInfos) msg.obj;
            if (forceDialog != null) {
              if (forceDialog.isShowing()) {
                forceDialog.dismiss();
              }
              forceDialog = null;
            }
            forceDialog = new ForceInfoDialog(activityContext,
                R.style.Translucent_NoTitle, forceInfos);
            forceDialog.setCanceledOnTouchOutside(false);

            Window dialogWindow = forceDialog.getWindow();
            dialogWindow.getDecorView()
                .setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            ((Activity) activityContext).getWindowManager().getDefaultDisplay();
            // Full-height panel, 380 dp wide, pinned top-left.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = DensityUtils.dp2px(activityContext, 380.0F);
            dialogWindow.setAttributes(lp);
            forceDialog.show();
          }
          break;
        case 10090:
          if (forceDialog != null) {
            if (forceDialog.isShowing()) {
              forceDialog.dismiss();
            }
            forceDialog = null;
          }
          break;
      }
      super.handleMessage(msg);
    }
  };
  private Gson gson = new Gson();
  private boolean timeShiftEnabled = false;
  public static long pauseStartTime;
  public static boolean timeShiftTouched;
  /**
   * Seconds behind live. 30 is the live value, and resetTimeShift puts it back there. The range is
   * 30 to TimeShiftView.MAX_SECONDS.
   */
  public static int timeShiftOffset = 30;
  public PlatformUrlParser urlParser;
  /**
   * True while the shield dialog is shown for the current channel; changeResource does nothing
   * while it is set.
   */
  private boolean channelShielded = false;
  /**
   * The last non-error URL given to the player, used to recover when a time-shift URL fails.
   */
  private String lastPlayedUrl = "";
  public static ConfigInfo configInfo;

  private boolean pptvAuthed = false;
  private boolean pptvReady = false;
  //===============播放部分==================
  private BaseVideoView pptvView;
  private FrameLayout pptvContainer;
  public String pptvCountInfo;
  public NetworkMonitor networkMonitor;
  public String stationId;
  public ChannelPlayTask channelTask;

  /**
   * Order matters here. The plugin must be loaded before initData queues ConfigLoadTask, and the
   * first ChannelPlayTask is queued last so it runs after config loading on the single executor.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityContext = this;
    prefs = this.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE);
    prefsEditor = prefs.edit();

    ParserInitializer.init();
    setContentView(R.layout.activity_main);

    initPath();
    channelOperations = new ChannelOperations(MainActivity.this);

    lastVersionCode = prefs.getInt("appVersionCode", 0);
    configVersion = prefs.getString("deviceConfigVersion", "0");
    LogPrinter.debug("onCreate: isLoadDex:"
        + MApplication.getInstance().isLoadDex);
    // Loaded once per process; MApplication keeps the reflected methods across activity instances.
    if (!MApplication.getInstance().isLoadDex) {
      loadPluginDex();
    }
    initViews();
    initData();

    // Without the plugin URL method, channels play only from their decoded URLs, so the user is
    // told to restart.
    if (MApplication.getInstance().getURLMethod == null) {
      MobclickAgent.onEvent(this, "dex_loadfail");
      Toast.makeText(getApplicationContext(), "dex加载失败，请退出重新进入应用!", Toast.LENGTH_LONG)
          .show();
    }

    if (cacheMode == 1) {
      mediaCache = new Cache(this);
      com.cmedia.core.Media.nativeInit3();
      LogPrinter.debug("开启缓存播放");
    } else {
      LogPrinter.debug("关闭缓存播放");
    }

    //=========播放部分==================================================
    LogPrinter.debug("onCreate: MainActivity");
    try {
      KooMediaPlayer.loadLibrariesOnce(null);
      LogPrinter.debug("onCreate: 加载IjkPlayer的so库成功");
    } catch (Exception e) {
      LogPrinter.error("onCreate: " + e.toString());
    }

    sendStatusMessage(12);
    channelTask = new ChannelPlayTask();
    executor.execute(channelTask);
    try {
      startTime = System.currentTimeMillis();
      com.suning.ottstatistics.StatisticsAgent.onAppStart();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads plugin.jar from the cache directory and stores its static parserUrls, getShellFormat and
   * parserEpg methods on MApplication. Makes up to 3 attempts and returns as soon as getURLMethod
   * is set.
   */
  public void loadPluginDex() {
    for (int i = 0; i < 3; i++) {
      File dexDir = this.getDir("dex", Context.MODE_PRIVATE);
      try {
        String jarPath = this.getCachePath("plugin.jar");
        File file = new File(jarPath);
        // A missing file is only reported. The load still runs and fails with
        // ClassNotFoundException, which is caught.
        if (!file.exists()) {
          LogPrinter.error("loadPluginDex: dex isnot exists!");
          Toast.makeText(this, "dex 文件不存在！", Toast.LENGTH_SHORT).show();
        }

        DexClassLoader dexClassLoader =
            new DexClassLoader(jarPath, dexDir.getAbsolutePath(), null, this.getClassLoader());

        Class<?> URLClazz = dexClassLoader.loadClass("com.allavan.tv.plug.ParserURLUtils");
        MApplication.getInstance().getURLMethod = URLClazz.getMethod("parserUrls", String.class);
        MApplication.getInstance().getURLMethod.setAccessible(true);
        MApplication.getShellFormat = URLClazz.getMethod("getShellFormat", Context.class, String.class);
        MApplication.getShellFormat.setAccessible(true);

        //获取epg类，利用反射获取方法和变量。
        Class<?> EpgClazz = dexClassLoader.loadClass("com.allavan.tv.plug.ParserEpgUtils");
        // The EPG class is built once with a Context and the instance is dropped. Later calls go
        // through the static method with a null receiver.
        EpgClazz.getConstructor(Context.class)
            .newInstance(this);
        MApplication.getInstance().getEpgMethod = EpgClazz.getMethod("parserEpg", String.class);
        MApplication.getInstance().getEpgMethod.setAccessible(true);
        if (MApplication.getInstance().getURLMethod != null) {
          return;
        }
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns cacheDir/filePath. If the cache directory is null or missing, the result starts with
   * the literal text "null".
   */
  public String getCachePath(String filePath) {
    File dir = getCacheDir();
    String result = null;
    if (dir != null && dir.exists()) {
      result = dir.getPath();
    }

    result = result + File.separator + filePath;
    return result;
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    StatService.onResume(this);
    prefs.registerOnSharedPreferenceChangeListener(this);

    Intent pushService = new Intent();
    pushService.setClass(MainActivity.this, PushInfoService.class);
    MainActivity.this.startService(pushService);
    if (pptvView != null) OTTPlayerManager.onResume(pptvView);
  }

  @Override protected void onPause() {
    if (pptvView != null) OTTPlayerManager.onPause(pptvView);

    super.onPause();
    MobclickAgent.onPause(this);
    StatService.onPause(this);
    if (videoView != null) {
      videoView.release();
    }

    // Stops the progress poll and pending playback and banner messages, since the player was just
    // released.
    handler.removeMessages(1);
    handler.removeMessages(START_PLAYING);
    handler.removeMessages(EPG_INFO);
    handler.removeMessages(HIDE_CHANNEL_INFO);
    handler.removeMessages(SHOW_CHANNEL_INFO);

    // commit writes synchronously, so the saved channel position is on disk before the activity
    // can be killed.
    prefsEditor.putString("mOriginalURL", originalUrl);
    LogPrinter.debug("onPause: mOriginalURL:" + originalUrl);
    prefsEditor.putInt("mCaterogiesListPosition", categoryIndex);
    prefsEditor.putInt("mChannelListPosition", channelIndex);
    prefsEditor.commit();
  }

  @Override protected void onStart() {
    super.onStart();
    // Sticky events, such as channel change or location, posted while the activity was stopped are
    // delivered on this register.
    EventBus.getDefault()
        .register(this);
  }

  @Override protected void onStop() {
    if (pptvView != null) OTTPlayerManager.onStop(pptvView);

    super.onStop();
    EventBus.getDefault()
        .unregister(this);
    Intent intent = new Intent();
    intent.setAction("com.allavan.videoplayer.START_PUSH_APP");
    sendBroadcast(intent);
  }

  /**
   * Ends the process, either through the statistics exit callback or directly if reporting throws.
   * In the direct case System.exit does not return, so super.onDestroy is not reached.
   */
  @Override protected void onDestroy() {
    LogPrinter.debug("onDestroy()");
    if (videoView.isPlaying()) {
      videoView.release();
    }

    cancelWatchdog();

    if (serviceBindTask != null) {
      serviceBindTask.cancel();
      serviceBindTask = null;
    }

    if (pauseTask != null) {
      pauseTask.cancel();
      pauseTask = null;
    }

    if (hideTask != null) {
      hideTask.cancel();
      hideTask = null;
    }

    if (networkMonitor != null) {
      networkMonitor.unregister();
    }

    stopService(new Intent(this, VoiceService.class));

    LocationHelper.getInstance(this)
        .removeListener();
    LocationHelper.getInstance(this)
        .release();

    MobclickAgent.onKillProcess(this);
    //停止服务
    if (pptvView != null) {
      pptvView.hideMarkView();
      OTTPlayerManager.stopServices(this);
      OTTPlayerManager.unInitPlayer(pptvView);
    }

    endTime = System.currentTimeMillis();
    try {
      com.suning.ottstatistics.StatisticsAgent.onAppExit(new com.suning.ottstatistics.tools.ExitCallback() {
        @Override public void onExit() {
          System.exit(0);
          android.os.Process.killProcess(android.os.Process.myPid());
        }
      }, "退出电视直播", String.valueOf(endTime - startTime));
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(0);
      android.os.Process.killProcess(android.os.Process.myPid());
    }
    super.onDestroy();
  }

  /**
   * Queues config loading first, then picks the start channel from the saved positions or the
   * "num" launch extra.
   */
  public void initData() {
    urlParser = new PlatformUrlParser(this);
    executor.execute(new ConfigLoadTask());

    localStore = new CategoryUtils();
    currentProvider = prefs.getString("current_pro", "");
    serverAddress = prefs.getString("server", "");
    sourceTag = prefs.getString("src", "");

    categories = channelOperations.quetyCategories(null, null, currentProvider);
    // Category 1 is the live list. It must be the category with empty conditions, because the
    // launch-number search indexes into the full channel query.
    categoryIndex = prefs.getInt("mCaterogiesListPosition", 1);// 默认直播频道
    channelIndex = prefs.getInt("mChannelListPosition", 0);

    Bundle bundle;
    try {
      bundle = getIntent().getExtras();
      // The voice launch path skips channel selection here entirely.
      boolean isVoiceCtrl = bundle != null && bundle.getBoolean("voice", false);
      if (!isVoiceCtrl) {
        // 按启动参数中的频道号定位
        int num = bundle != null ? bundle.getInt("num") : 0;
        if (num > 0) {
          List<Channel> allChannels = channelOperations.query(null, null, null);
          // There is no break, so when several channels share a number the last one wins. With no
          // match, the saved position stays.
          for (int i = 0; i < allChannels.size(); i++) {
            if (allChannels.get(i) != null && allChannels.get(i)
                .getNum()
                .equals(String.valueOf(num))) {
              categoryIndex = 1; // 直播频道
              channelIndex = i;
              // 友盟
              Map<String, String> value = new HashMap<String, String>();
              value.put("channel", allChannels.get(i)
                  .getTitle());
              MobclickAgent.onEvent(this, "channel_power_boot_count", value);
            }
          }
        }
        Log.e("MainActivity", " 当前位置   mCaterogiesListPosition:"
            + categoryIndex
            + " mChannelListPosition:"
            + channelIndex);
        refreshChannelList();
        if (categories.size() > 0 && channels.size() > 0) {
          // A saved index past the end falls back to 0: index 40 with 25 channels plays channel 0.
          channelIndex =
              channelIndex > channels.size() - 1 ? 0 : channelIndex;
          currentChannel = channels.get(channelIndex);
          if (currentChannel != null) {
            sourceIndex = currentChannel.getIndex();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the channels for categoryIndex from its conditions string and rebuilds channelNumList.
   * Checks run in order, so any condition containing "hd" is treated as the HD filter before
   * province or type. A null title or null conditions, or an unmatched condition, leaves channels
   * as it was.
   */
  public void refreshChannelList() {
    if (categories.size() > 0) {
      categoryIndex =
          categoryIndex > categories.size() - 1 ? 0 : categoryIndex;
      currentCategory = categories.get(categoryIndex);
      if (currentCategory.getTitle() != null
          && currentCategory.getConditions() != null) {
        if (currentCategory.getConditions()
            .equals("")) {
          channels =
              channelOperations.query(null, null, null);
        } else if ("favorite"
            .equals(currentCategory.getConditions())) {
          channels =
              channelOperations.queryChannelsInjectFavorite();
        } else if (currentCategory.getConditions()
            .contains("hd")) {
          channels =
              channelOperations.query("hd=?", new String[] {
                  "1"
              }, null);
        } else if (currentCategory.getConditions()
            .contains("province")) {
          // "province=X" filters by X, the text after the first "=".
          channels =
              channelOperations.query("province=?", new String[] {
                  currentCategory.getConditions()
                      .split("=")[1]
              }, currentCategory.getConditions()
                  .split("=")[1]);
        } else if (currentCategory.getConditions()
            .contains("type")) {
          String type = currentCategory.getConditions()
              .split("=")[1];
          // types holds '#'-separated values. The four patterns match X alone, last, first or in
          // the middle; for example, "news#X#kids" matches through "%#X#%".
          channels =
              channelOperations.query("types  LIKE ? OR types LIKE ? OR types LIKE ? OR types LIKE ? ",
                  new String[] {
                      type, "%" + "#" + type, type + "#" + "%", "%" + "#" + type + "#" + "%"
                  }, type);
        } else if (currentCategory.getConditions()
            .contains("custom")) {
          channels =
              MApplication.getInstance().getCustomChannels();
        }
        channelNumList.clear();
        for (int i = 0; i < channels.size(); i++) {
          channelNumList.add(channels.get(i)
              .getNum());
        }
      }
    }
  }

  public void initViews() {
    rootView = (FrameLayout) findViewById(R.id.rootView);
    videoView = (DemoQSVideoView) findViewById(com.ixraren.ottplayer.R.id.video_view);
    pptvContainer = (FrameLayout) findViewById(R.id.fl_pptv);
    // scale_flag maps 0→0, 1→4 and 2→5 as aspect codes; other values keep the default.
    // onSharedPreferenceChanged uses the same mapping.
    int scale =
        com.blankj.utilcode.util.SPUtils.getInstance("Live_Date")
            .getInt("scale_flag", 1);
    switch (scale) {
      case 0:
        videoView.setAspectRatio(0);
        break;
      case 1:
        videoView.setAspectRatio(4);
        break;
      case 2:
        videoView.setAspectRatio(5);
        break;
    }
    shoppingImage = (ImageView) findViewById(R.id.shoppingImg);
    eduImage = (ImageView) findViewById(R.id.eduImg);
    arcProgress = (ArcProgress) findViewById(R.id.arc_progress);
    epgBox = (RelativeLayout) findViewById(R.id.layout_epg_box);
    epgAdView = (ImageView) epgBox.findViewById(R.id.iv_epg_ad);
    channelTitleView = (TextView) findViewById(R.id.tv_name);
    sourceIndexView = (TextView) findViewById(R.id.tv_urls_index);
    timeShiftLabel = (TextView) findViewById(R.id.tv_source_number);
    timeShiftLabel.setText("时移");
    channelNumView = (TextView) findViewById(R.id.tv_number);
    loadingView = (ChannelLoadingView) findViewById(R.id.clv_loading);

    epg1View = (TextView) findViewById(R.id.tv_epg1);
    epg2View = (TextView) findViewById(R.id.tv_epg2);

    // TimeShiftView is a shared instance, and its listeners are set before initView.
    timeShiftView = TimeShiftView.getInstance(this);
    timeShiftView.mTimeShiftOnKeyListener = new TimeShiftKeyListener();
    timeShiftView.mOnSeekBarChangeListener = new SeekListener();
    timeShiftView.initView(this);

    bufferingView = (LinearLayout) findViewById(R.id.ll_buffering);
    netSpeedView = (TextView) findViewById(R.id.tv_net_speed);
    numView = (TextView) findViewById(R.id.tv_num);
    channelNameView = (TextView) findViewById(R.id.tv_channle_name);
    netStateView = (TextView) findViewById(R.id.tv_net_state);
    netErrorView = (ImageView) findViewById(R.id.iv_net_error);

    // NetworkMonitor posts MSG_NET_SPEED to handler, which drives the buffering timeout check.
    networkMonitor = new NetworkMonitor(this, new NetworkListener(), handler);

    changeSourceTimeout =
        com.blankj.utilcode.util.SPUtils.getInstance("Live_Date")
            .getLong("changeSourceTimeOut", 10000L);
    LogPrinter.debug("mChangeSourceTimeOut=" + changeSourceTimeout);
    networkMonitor.register();

    // Needs shoppingImage, so it runs after the views are found.
    adaptLayoutForDevice();

    initPlayListener();
  }

  /**
   * 初始化播放内核监听
   */
  private void initPlayListener() {
    if (videoView == null) return;
    videoView.setPlayListener(new PlayListener() {
      @Override public void onStatus(int status) {
        LogPrinter.error("play status=" + status);
      }

      @Override public void onMode(int mode) {
        LogPrinter.error("play mode=" + mode);
      }

      /** onEvent(int event,Integer...args) 返回事件event及参数args */
      @Override public void onEvent(int event, Integer... args) {
        switch (event) {
          case 10:
            showBufferingState(1);
            break;
          case 11:
            handler.sendEmptyMessage(HIDE_BUFFERING_VIEW);
            break;
          case 13:
            playCurrentUrl();
            break;
          case 15:
            if (repeatPlay) {
              LogPrinter.debug("重复播放");
              playCurrentUrl();
            }
            break;
        }
      }
    });
  }

  /**
   * Any touch-down opens the channel list.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      new ChannelPopup(MainActivity.this, MApplication.getInstance().getEpgMethod).show(videoView);
    }
    return super.onTouchEvent(event);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_0:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "0").show(videoView);
        break;

      case KeyEvent.KEYCODE_1:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "1").show(videoView);
        break;

      case KeyEvent.KEYCODE_2:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "2").show(videoView);
        break;

      case KeyEvent.KEYCODE_3:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "3").show(videoView);
        break;

      case KeyEvent.KEYCODE_4:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "4").show(videoView);
        break;

      case KeyEvent.KEYCODE_5:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "5").show(videoView);
        break;

      case KeyEvent.KEYCODE_6:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "6").show(videoView);
        break;

      case KeyEvent.KEYCODE_7:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "7").show(videoView);
        break;

      case KeyEvent.KEYCODE_8:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "8").show(videoView);
        break;

      case KeyEvent.KEYCODE_9:
        resetIdleTimer();
        new NumberKeyDialog(MainActivity.this, "9").show(videoView);
        break;

      // Left and right only open the time-shift overlay; seeking is handled by
      // TimeShiftKeyListener on its seek bar.
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        resetIdleTimer();
        showTimeShift();
        return true;

      case KeyEvent.KEYCODE_DPAD_LEFT:
        resetIdleTimer();
        showTimeShift();
        return true;

      case KeyEvent.KEYCODE_DPAD_UP:
        resetIdleTimer();
        // startTracking lets a held key reach onKeyLongPress. The first down event marks a short
        // press, and repeats move the preview index without switching.
        event.startTracking();
        if (event.getRepeatCount() == 0) {
          shortPress = true; // 首次按下
        } else {
          shortPress = false; // 长按
          moveChannel(true);
        }
        return true;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        resetIdleTimer();
        event.startTracking();
        if (event.getRepeatCount() == 0) {
          shortPress = true; // 首次按下
        } else {
          shortPress = false; // 长按
          moveChannel(false);
        }
        break;

      case KeyEvent.KEYCODE_MENU:
        resetIdleTimer();
        new MenuPopup(MainActivity.this).show(videoView);
        break;

      // Back is always consumed. While time-shifted it returns to live and replays; with the
      // overlay open it hides it; in edu mode it leaves edu mode; otherwise it opens the menu.
      case KeyEvent.KEYCODE_BACK:
        resetIdleTimer();
        if (timeShiftOffset > 30) {
          resetTimeShift();
          if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
          }
          if (pauseTask != null) {
            pauseTask.cancel();
            pauseTask = null;
          }
          executor.execute(new ChannelPlayTask());
        } else if (hideTask != null) {
          hideTask.cancel();
          hideTask = null;
          hideTimeShift();
        } else {
          if (eduMode) {
            eduMode = false;
            eduImage.setVisibility(View.GONE);
          } else {
            if (videoView != null) {
              new MenuPopup(MainActivity.this).showAtLocation(videoView, Gravity.CENTER, 0,
                  0);
            }
          }
        }
        return true;

      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_DPAD_CENTER:
        resetIdleTimer();
        if (eduMode) {
          // Installing needs the package, download URL and MD5; if any is missing the key is
          // ignored.
          if (TextUtils.isEmpty(eduChannel.getPackageName())
              || TextUtils.isEmpty(eduChannel.getAppUrl())
              || TextUtils.isEmpty(eduChannel.getMd5())) {
            LogPrinter.error("packageName or appUrl or md5 is null");
            return true;
          }

          String pkgName = eduChannel.getPackageName()
              .replace(".", "_") + ".apk";
          String path = Constants.PATH_APK + pkgName;
          if (com.blankj.utilcode.util.AppUtils.isAppInstalled(eduChannel.getPackageName())) {
            com.blankj.utilcode.util.AppUtils.launchApp(eduChannel.getPackageName());
          } else {
            if (com.blankj.utilcode.util.FileUtils.isFileExists(path)) {
              LogPrinter.debug("localApkMd5="
                  + com.blankj.utilcode.util.FileUtils.getFileMD5ToString(path)
                  .toLowerCase()
                  + " , onlineMd5="
                  + eduChannel.getMd5()
                  .toLowerCase());
              // The cached APK is installed only when its MD5 matches, ignoring case; otherwise it
              // is downloaded again.
              if (TextUtils.equals(eduChannel.getMd5()
                  .toLowerCase(), com.blankj.utilcode.util.FileUtils.getFileMD5ToString(path)
                  .toLowerCase())) {
                com.blankj.utilcode.util.AppUtils.installApp(path);
              } else {
                DownloadDialog.newInstance(eduChannel.getAppUrl(), "", eduChannel.getPackageName())
                    .show(getSupportFragmentManager(), "download");
              }
            } else {
              DownloadDialog.newInstance(eduChannel.getAppUrl(), "", eduChannel.getPackageName())
                  .show(getSupportFragmentManager(), "download");
            }
          }
        } else {
          new ChannelPopup(MainActivity.this, MApplication.getInstance().getEpgMethod).show(videoView);
        }
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Moves the preview index by one with wrap-around, at most once every 500 ms while the key
   * repeats. For example, down from 0 with 25 channels gives 24. The real switch happens in
   * onKeyUp.
   */
  public void moveChannel(boolean isUpToTop) {
    if (System.currentTimeMillis() - lastKeyTime > 500) {
      LogPrinter.debug("onKeyDown---up: startTime:" + System.currentTimeMillis());
      lastKeyTime = System.currentTimeMillis();
      if (isUpToTop) {
        channelIndex = channelIndex + 1;
        if (channelIndex > channels.size() - 1) {
          channelIndex = 0;
        }
      } else {
        channelIndex = channelIndex - 1;
        if (channelIndex < 0) {
          channelIndex = channels.size() - 1;
        }
      }
      Message msg = new Message();
      msg.what = UPDATE_CHANNEL_INFO;
      msg.arg1 = channelIndex;
      handler.sendMessage(msg);
    }
  }

  /**
   * Long presses of up and down are consumed so the system does nothing extra; repeats are handled
   * in onKeyDown.
   */
  @Override public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
        LogPrinter.debug("长按：UP");
        return true;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        LogPrinter.debug("长按：DOWN");
        return true;

      default:
        return super.onKeyLongPress(keyCode, event);
    }
  }

  /**
   * A short press steps through changeChannel, which crosses category borders. After a long press,
   * the previewed index in the current list is played.
   */
  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
        showBufferingState(0);
        if (shortPress) {
          LogPrinter.debug("短按：UP");
          changeChannel(true);
          showChannelInfo(true);
        } else {
          LogPrinter.debug("长按：UP");
          if (channels.size() > 0) {
            currentChannel = channels.get(channelIndex);
            sourceIndex = currentChannel.getIndex();
            channelTask = new ChannelPlayTask();
            executor.execute(channelTask);
          }
        }
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        showBufferingState(0);
        if (shortPress) {
          LogPrinter.debug("短按：DOWN");
          changeChannel(false);
          showChannelInfo(true);
        } else {
          LogPrinter.debug("长按：DOWN");
          if (channels.size() > 0) {
            currentChannel = channels.get(channelIndex);
            sourceIndex = currentChannel.getIndex();
            channelTask = new ChannelPlayTask();
            executor.execute(channelTask);
          }
        }
        break;
    }
    return super.onKeyUp(keyCode, event);
  }

  public void showBufferingState(int visibility) {
    Message msg = new Message();
    msg.what = SHOW_BUFFERING_VIEW;
    msg.arg1 = visibility;
    handler.sendMessage(msg);
  }

  /**
   * Update the channel name when channel is changed.
   *
   * @param isUpToTop next channel
   */

  public void changeChannel(boolean isUpToTop) {
    // Steps to the next or previous channel, moving into the neighbouring category (with
    // wrap-around) at either end of the list. Location, the cache watchdog and time shift are
    // stopped first, and retries are reset.
    LogPrinter.debug("changeChannel: startTime");
    //停止定位
    LocationHelper.getInstance(this)
        .stopLocation();
    //停止看门狗
    cancelWatchdog();
    //清空时移
    resetTimeShift();
    //清空播放源
    sourceIndex = 0;
    // sourceIndex is later replaced by the channel's stored preferred source.
    retryCount = 0;
    if (channels.size() > 0) {
      if (isUpToTop) {
        LogPrinter.debug("changeChannel: ---1");
        if (channelIndex == channels.size() - 1) {
          if (categoryIndex == categories.size() - 1) {
            categoryIndex = 0;
            channelIndex = 0;
            refreshChannelList();
          } else {
            categoryIndex++;
            channelIndex = 0;
            refreshChannelList();
          }
        } else {
          channelIndex = channelIndex + 1;
        }
      } else {
        LogPrinter.debug("changeChannel: ---2");
        if (channelIndex == 0) {
          if (categoryIndex == 0) {
            categoryIndex = categories.size() - 1;
            refreshChannelList();
            // With an empty category this becomes -1, which the size check below catches.
            channelIndex = channels.size() - 1;
          } else {
            categoryIndex = categoryIndex - 1;
            refreshChannelList();
            channelIndex = channels.size() - 1;
          }
        } else {
          channelIndex = channelIndex - 1;
        }
      }
      if (channels.size() > 0) {
        LogPrinter.debug("changeChannel: ---3");
        currentChannel = channels.get(channelIndex);
        sourceIndex = currentChannel.getIndex();
        channelTask = new ChannelPlayTask();
        executor.execute(channelTask);
        LogPrinter.debug("changeChannel: info:" + currentChannel.toString());
      } else {
        LogPrinter.debug("changeChannel: ---4");
        // The category just entered was empty. One more call moves on through the empty-list
        // branch below, which stops if that category is empty too.
        changeChannel(isUpToTop);
      }
    } else {
      if (isUpToTop) {
        LogPrinter.debug("changeChannel: ---5");
        if (categoryIndex == categories.size() - 1) {
          categoryIndex = 0;
          channelIndex = 0;
          refreshChannelList();
        } else {
          categoryIndex++;
          channelIndex = 0;
          refreshChannelList();
        }
      } else {
        LogPrinter.debug("changeChannel: ---6");
        if (categoryIndex == 0) {
          categoryIndex = categories.size() - 1;
          refreshChannelList();
          channelIndex = channels.size() - 1;
        } else {
          categoryIndex = categoryIndex - 1;
          refreshChannelList();
          channelIndex = channels.size() - 1;
        }
      }
      if (channels.size() > 0) {
        LogPrinter.debug("changeChannel: ---7");
        currentChannel = channels.get(channelIndex);
        sourceIndex = currentChannel.getIndex();
        channelTask = new ChannelPlayTask();
        executor.execute(channelTask);
      }
    }
    LogPrinter.debug("changeChannel: endTime");
  }

  /**
   * Switches source for currentChannel. Automatic switches only go forward: each source is retried
   * once, then the next is tried. With 3 URLs the order is 0, 0, 1, 1, 2, 2, then give up. isAuto
   * with isUpToTop false does nothing. Manual switches wrap in both directions, and the chosen
   * index is saved per channel.
   */
  public void changeResource(boolean isAuto, boolean isUpToTop) {
    if (channelShielded) return;

    cancelWatchdog();
    resetTimeShift();
    if (currentChannel == null) return;

    LogPrinter.debug("changeResource===0");
    int urlsSize = currentChannel.getUrls()
        .size();
    if (isAuto) {
      if (isUpToTop) {
        // 先重试当前源一次
        if (retryCount < 1) {
          LogPrinter.debug("changeResource===1");
          retryCount = retryCount + 1;
          LogPrinter.debug("重设节目源 第" + retryCount + "次" + ", mCurrentURL=" + currentUrl);
          channelTask = new ChannelPlayTask();
          executor.execute(channelTask);
        } else { //换源
          LogPrinter.debug("自动换源 第" + retryCount + "次，" + " mCurrentURL=" + currentUrl);
          // All sources have failed. Playback is stopped, the saved index is reset to 0 for next
          // time, and the error state is shown. readyToSwitch makes this happen once, until
          // START_PLAYING or the idle change sets it again.
          if (sourceIndex == (urlsSize - 1)) {
            LogPrinter.debug("changeResource===2");
            handler.sendEmptyMessage(VIDEO_RELEASE);
            currentChannel.setIndex(sourceIndex);
            channelOperations.updateChannelUrlsIndex(currentChannel.getId(),
                0);
            if (readyToSwitch) {
              handler.sendEmptyMessage(SHOW_CHANNEL_INFO);
              handler.sendEmptyMessage(SHOW_NET_ERROR_VIEW);
              // Without user input, the next channel is tuned after 30 s.
              handler.sendEmptyMessageDelayed(IDLE_CHANGE_CHANNEL, 30000L);
              readyToSwitch = false;
            }
          } else {
            LogPrinter.debug("changeResource===3");
            sourceIndex = sourceIndex + 1;
            retryCount = 0;
            currentChannel.setIndex(sourceIndex);
            channelOperations.updateChannelUrlsIndex(currentChannel.getId(),
                sourceIndex);
            channelTask = new ChannelPlayTask();
            executor.execute(channelTask);
          }
        }
      }
    } else {
      if (isUpToTop) {
        if (sourceIndex == (urlsSize - 1)) {
          LogPrinter.debug("changeResource===4");
          sourceIndex = 0;
          currentChannel.setIndex(sourceIndex);
          channelOperations.updateChannelUrlsIndex(currentChannel.getId(),
              sourceIndex);
          channelTask = new ChannelPlayTask();
          executor.execute(channelTask);
        } else {
          sourceIndex = sourceIndex + 1;
          currentChannel.setIndex(sourceIndex);
          channelOperations.updateChannelUrlsIndex(currentChannel.getId(),
              sourceIndex);
          channelTask = new ChannelPlayTask();
          executor.execute(channelTask);
        }
      } else {
        LogPrinter.debug("changeResource===5");
        if (sourceIndex == 0) {
          sourceIndex = urlsSize - 1;
          currentChannel.setIndex(sourceIndex);
          channelOperations.updateChannelUrlsIndex(currentChannel.getId(),
              sourceIndex);
          channelTask = new ChannelPlayTask();
          executor.execute(channelTask);
        } else {
          sourceIndex = sourceIndex - 1;
          currentChannel.setIndex(sourceIndex);
          channelOperations.updateChannelUrlsIndex(currentChannel.getId(),
              sourceIndex);
          channelTask = new ChannelPlayTask();
          executor.execute(channelTask);
        }
      }
    }
  }

  /**
   * Only while the no-network icon is up: each key press postpones the automatic channel change by
   * another 30 s.
   */
  public void resetIdleTimer() {
    if (netErrorView.isShown()) {
      if (handler.hasMessages(IDLE_CHANGE_CHANNEL)) {
        handler.removeMessages(IDLE_CHANGE_CHANNEL);
      }
      handler.sendEmptyMessageDelayed(IDLE_CHANGE_CHANNEL, 30000L);
    }
  }

  /**
   * Shows the banner after 100 ms and loads the EPG in the background. With hideNow the banner
   * hides 3 s later; otherwise it stays until a HIDE_CHANNEL_INFO arrives.
   */
  public void showChannelInfo(boolean hideNow) {
    handler.removeMessages(EPG_INFO);
    handler.removeMessages(HIDE_CHANNEL_INFO);
    handler.removeMessages(SHOW_CHANNEL_INFO);

    if (watchdogTask != null) {
      watchdogTask.cancel();
      watchdogTask = null;
    }
    sendStatusMessage(11);
    if (currentChannel != null) {
      epgLoadTask = new EpgLoadTask();
      executor.execute(epgLoadTask);
      //显示频道信息
      Message showChannelInfo =
          handler.obtainMessage(SHOW_CHANNEL_INFO);
      handler.sendMessageDelayed(showChannelInfo, 100);
      if (hideNow) {
        Message hideChannelInfo =
            handler.obtainMessage(HIDE_CHANNEL_INFO);
        handler.sendMessageDelayed(hideChannelInfo, 3000);
      }
    }
  }

  /**
   * An "error" URL only has an effect during time shift: the offset returns to live and
   * lastPlayedUrl is played. Outside time shift, nothing is played.
   */
  private void playCurrentUrl() {
    if (currentUrl.startsWith("error")) {
      if (timeShiftEnabled) {
        Toast.makeText(this, "当前时移源不可用", Toast.LENGTH_SHORT)
            .show();
        resetTimeShift();
        playWithType(getPlayType(lastPlayedUrl));
      }
    } else {
      lastPlayedUrl = currentUrl;
      playWithType(getPlayType(currentUrl));
    }
  }

  /**
   * Starts the cache pipeline for a cacheable URL; the watchdog then hands off to the local
   * playlist or gives up. Only one Media exists at a time, and the previous one is stopped first.
   * Checks run m3u8, then flv, then p2p, so a URL containing both "m3u8" and "flv" uses TsMedia.
   */
  private void playUrl(String currentUrl) {
    handler.removeMessages(1);
    if ((currentUrl.startsWith("http://") || currentUrl.startsWith("https://")) &&
        (currentUrl.contains("m3u8"))) {
      String m3u8Url = currentUrl.replace("http", "m3u8");
      if (media != null) {
        media.stop();
        media = null;
      }
      media = new TsMedia(m3u8Url, "");
      media.nativeSetup(m3u8Url, "");
      startWatchdog();
    } else if ((currentUrl.startsWith("http://") || currentUrl.startsWith("https://")) &&
        (currentUrl.contains("flv"))) {
      if (media != null) {
        media.stop();
        media = null;
      }
      media = new FlvMeida(currentUrl, "");
      media.nativeSetup(currentUrl, "");
      startWatchdog();
    } else if ((currentUrl.startsWith("http://") || currentUrl.startsWith("https://")) &&
        (currentUrl.contains("play?p2p_id"))) {
      if (media != null) {
        media.stop();
        media = null;
      }
      media = new FlvMeida(currentUrl, "");
      media.nativeSetup(currentUrl, "");
      startWatchdog();
    } else {
      if (media != null) {
        media.stop();
        media = null;
      }
      if (sourceSwitcher != null) {
        // Non-cacheable input falls back to normal playback of currentUrl.
        sourceSwitcher.fallbackToLive();
        LogPrinter.debug("cacheplay: NoCache");
      }
    }
  }

  public void initPath() {
    this.getFilesDir();
    configPath = this.getFilesDir()
        .getAbsolutePath()
        + File.separator + "liveconfig.json";
  }

  /**
   * Puts the offset back to live (30) and the seek bar to its end, then hides the overlay.
   * Changing the seek bar here also reaches SeekListener.
   */
  public void resetTimeShift() {
    timeShiftOffset = 30;
    timeShiftView.mSeekBar.setProgress(TimeShiftView.MAX_SECONDS);
    timeShiftView.mSeekBar.setSecondaryProgress(TimeShiftView.MAX_SECONDS);
    hideTimeShift();
  }

  public void showTimeShift() {
    if (timeShiftView != null && currentChannel != null) {
      // Set even when time shift is unavailable, so later "error" URLs are treated as time-shift
      // failures.
      timeShiftEnabled = true;
      // Time shift needs time-shift URLs on the channel and a bound service.
      if (currentChannel.getSyurls() != null
          && currentChannel.getSyurls()
          .size() > 0
          && soService != null) {
        timeShiftView.timeShiftFrameLayout.setVisibility(View.VISIBLE);
        timeShiftView.followLinearLayout.setVisibility(View.VISIBLE);
        timeShiftView.stateLinearLayout.setVisibility(View.VISIBLE);
        timeShiftView.epgTextView.setVisibility(View.VISIBLE);
        timeShiftView.okTipTextView.setVisibility(View.VISIBLE);
        timeShiftView.bottomLinearLayout.setVisibility(View.VISIBLE);
        timeShiftView.bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_bg);

        if (timeShiftOffset == 30) {
          timeShiftView.noTimeShiftTextView.setVisibility(View.INVISIBLE);
          timeShiftView.setFollowLinearLayout(TimeShiftView.MAX_SECONDS,
              timeShiftOffset);
        } else {
          timeShiftView.noTimeShiftTextView.setVisibility(View.VISIBLE);
          timeShiftView.noTimeShiftTextView.setText("时移");
        }

        timeShiftView.mSeekBar.setVisibility(View.VISIBLE);
        timeShiftView.mSeekBar.setEnabled(true);
        timeShiftView.mSeekBar.requestFocus();
        if (hideTask != null) {
          hideTask.cancel();
          hideTask = null;
        }
        // The overlay hides after 6 s when time shift is usable, or after 3 s for the "not
        // available" notice.
        hideTask = new HideControlsTask();
        timer.schedule(hideTask, 6000L);
      } else {
        timeShiftView.timeShiftFrameLayout.setVisibility(View.VISIBLE);
        timeShiftView.followLinearLayout.setVisibility(View.INVISIBLE);
        timeShiftView.stateLinearLayout.setVisibility(View.INVISIBLE);
        timeShiftView.epgTextView.setVisibility(View.INVISIBLE);
        timeShiftView.okTipTextView.setVisibility(View.INVISIBLE);
        timeShiftView.bottomLinearLayout.setVisibility(View.VISIBLE);
        timeShiftView.bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_bg);

        timeShiftView.noTimeShiftTextView.setVisibility(View.VISIBLE);
        timeShiftView.noTimeShiftTextView.setText(R.string.no_timeshift);

        timeShiftView.mSeekBar.setVisibility(View.VISIBLE);
        timeShiftView.mSeekBar.setEnabled(false);
        timeShiftView.mSeekBar.clearFocus();
        timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress());
        timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());

        if (hideTask != null) {
          hideTask.cancel();
          hideTask = null;
        }
        hideTask = new HideControlsTask();
        timer.schedule(hideTask, 3000L);
      }
    }
  }

  public void hideTimeShift() {
    if (pauseTask != null) {
      pauseTask.cancel();
      pauseTask = null;
      timeShiftView.setStateLinearLayout(View.INVISIBLE, 0, null);
    }
    if (hideTask != null) {
      hideTask.cancel();
      hideTask = null;
    }

    // At live, everything is hidden. While time-shifted, the "时移" label and the bar stay visible.
    if (timeShiftOffset == 30) {
      timeShiftView.timeShiftFrameLayout.setVisibility(View.INVISIBLE);
      timeShiftView.followLinearLayout.setVisibility(View.INVISIBLE);
      timeShiftView.stateLinearLayout.setVisibility(View.INVISIBLE);
      timeShiftView.epgTextView.setVisibility(View.INVISIBLE);
      timeShiftView.okTipTextView.setVisibility(View.INVISIBLE);
      timeShiftView.bottomLinearLayout.setVisibility(View.INVISIBLE);
      timeShiftView.bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_bg);
      timeShiftView.noTimeShiftTextView.setVisibility(View.INVISIBLE);
      timeShiftTouched = false;
      timeShiftView.mSeekBar.setVisibility(View.INVISIBLE);
      timeShiftView.mSeekBar.setEnabled(false);
      timeShiftView.mSeekBar.clearFocus();
      timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress());
      timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
    } else {
      timeShiftView.timeShiftFrameLayout.setVisibility(View.VISIBLE);
      timeShiftView.followLinearLayout.setVisibility(View.INVISIBLE);
      timeShiftView.stateLinearLayout.setVisibility(View.INVISIBLE);
      timeShiftView.epgTextView.setVisibility(View.INVISIBLE);
      timeShiftView.okTipTextView.setVisibility(View.INVISIBLE);
      timeShiftTouched = false;
      timeShiftView.bottomLinearLayout.setVisibility(View.VISIBLE);
      // setBackground exists from API 16.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        timeShiftView.bottomLinearLayout.setBackground(null);
      }
      timeShiftView.noTimeShiftTextView.setVisibility(View.VISIBLE);
      timeShiftView.mSeekBar.setVisibility(View.INVISIBLE);
      timeShiftView.mSeekBar.setEnabled(false);
      timeShiftView.mSeekBar.clearFocus();
      timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress());
      timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
    }
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    return super.dispatchKeyEvent(event);
  }

  /**
   * Scale handling mirrors initViews. A decode-mode change restarts playback at once: 0 picks the
   * type from the URL, 1 forces 4, and 2 forces 2.
   */
  @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
      String key) {
    if ("scale_flag".equals(key)) {
      if (0 == sharedPreferences.getInt(key, 0)) {
        videoView.setAspectRatio(0);
      } else if (1 == sharedPreferences.getInt(key, 0)) {
        videoView.setAspectRatio(4);
      } else if (2 == sharedPreferences.getInt(key, 0)) {
        videoView.setAspectRatio(5);
      }
    } else if ("decodemode".equals(key)) {
      if (0 == sharedPreferences.getInt(key, 0)) {
        playWithType(getPlayType(currentUrl));
      } else if (1 == sharedPreferences.getInt(key, 0)) {
        playWithType(4);
      } else if (2 == sharedPreferences.getInt(key, 0)) {
        playWithType(2);
      }
    } else if ("changeSourceTimeOut".equals(key)) {
      // Must be stored as a long, since SharedPreferences.getLong throws ClassCastException for an
      // int.
      changeSourceTimeout =
          sharedPreferences.getLong("changeSourceTimeOut", 10000L);
    }
  }

  /**
   * Start playing with Video view.
   *
   * @param playType type of player
   */

  private void playWithType(int playType) {
    // Type 6 tears down any SDK view and builds a fresh one, which then authorises and plays
    // stationId. All other types remove the SDK view and play through videoView, and the banner
    // hides 5 s later.
    sendStatusMessage(13);
    LogPrinter.debug("startPlay: Time:"
        + System.currentTimeMillis()
        + ", type:"
        + playType);

    if (playType == 6) {
      try {
        Map<String, String> map = new HashMap<>();
        pptvCountInfo = "pgtp=PPTV播放器;pgnm=" + currentChannel.getTitle();
        LogPrinter.debug("mPPTVCountInfo: " + pptvCountInfo);
        map.put("curl", pptvCountInfo);
        map.put("sdkver", "5.0.1.78");
        com.suning.ottstatistics.StatisticsAgent.sendEventData(this,
            StatisticConstant.DataType.ONRESUME, map);
      } catch (Exception e) {
        e.printStackTrace();
      }

      videoView.setVisibility(View.GONE);
      if (pptvView != null) {
        pptvView.hideMarkView();
        OTTPlayerManager.unInitPlayer(pptvView);
        // The SDK view sits in a wrapper frame added to rootView, so the wrapper is what gets
        // removed.
        rootView.removeView((View) pptvView.getParent());
        pptvView = null;
      }
      initPptvPlayer();
    } else {
      if (pptvView != null) {
        pptvView.hideMarkView();
        OTTPlayerManager.unInitPlayer(pptvView);
        rootView.removeView((View) pptvView.getParent());
        pptvView = null;
      }

      try {
        Map<String, String> map = new HashMap<>();
        map.put("curl", pptvCountInfo);
        map.put("sdkver", "5.0.1.78");
        com.suning.ottstatistics.StatisticsAgent.sendEventData(this, StatisticConstant.DataType.ONPAUSE, map);
      } catch (Exception e) {
        e.printStackTrace();
      }

      videoView.setVisibility(View.VISIBLE);
      if (videoView.isPlaying()) {
        videoView.release();
      }

      videoView.setiMediaControl(playType);
      // parseRealUrl also updates headers as a side effect. headers keeps its last value until a
      // URL with "header=" arrives.
      String url = parseRealUrl(currentUrl);
      LogPrinter.debug("startPlay: realUrl=" + url);

      videoView.setUp(url, headers);
      videoView.play();

      Map<String, String> map = new HashMap<>();
      map.put("channel", currentChannel.getTitle());
      MobclickAgent.onEvent(this, "channel_click_count", map);

      handler.sendEmptyMessageDelayed(HIDE_CHANNEL_INFO, 5000L);
    }
  }

  /**
   * For "base?url=<base64 URL>&header=<base64 JSON object>" this returns the decoded URL and
   * stores the decoded header map. Only the text between the first and second "?" is read. Any
   * decode or JSON failure is caught and the input URL is returned, with headers possibly already
   * changed.
   */
  private String parseRealUrl(String url) {
    try {
      if (url.contains("?")) {
        String[] urlParts = url.split("\\?");

        String params = urlParts[1];
        if (params.contains("&")) {
          String[] paramsKey = params.split("&");
          for (String s : paramsKey) {
            if (s.contains("url=")) {
              String urlStr = s.replace("url=", "");
              url = new String(
                  Base64.decode(urlStr, Base64.DEFAULT));
            } else if (s.contains("header=")) {
              String header = s.replace("header=", "");
              String headerDecode = new String(
                  Base64.decode(header, Base64.DEFAULT));
              headers = gson.fromJson(headerDecode, new HashMap().getClass());
            }
          }
        } else {
          // A lone parameter is read only if it is url=; a lone header= is ignored.
          if (params.contains("url=")) {
            String urlStr = params.replace("url=", "");
            url = new String(
                Base64.decode(urlStr, Base64.DEFAULT));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return url;
  }

  /**
   * Wrapped URLs with "ijkcntv" or "ijkandroid" plus "url=" are never cached. Others need the
   * cache enabled, no "unused_cache" marker, and an m3u8, flv or p2p stream.
   */
  private boolean shouldUseCache(String url) {
    if (url.contains("ijkcntv") && url.contains("url=")) {
      return false;
    }

    if (url.contains("ijkandroid") && url.contains("url=")) {
      return false;
    }

    return (cacheMode == 1) &&
        (mediaCache != null) &&
        (!url.contains("unused_cache")) &&
        (url.contains("m3u8") || url.contains("flv") || url.contains("play?p2p_id"));
  }

  private int getPlayType(String url) {
    LogPrinter.debug("startPlay: original url=" + url);
    int type = 2;

    if (url.contains("ijkcntv") && url.contains("url=")) {
      type = 4;
    } else if (!url.contains("ijkandroid") || !url.contains("url=")) {
      if (url.startsWith("http://127")) {
        type = 5;
      } else if (!((cacheMode == 1) &&
          (mediaCache != null) &&
          (!url.contains("unused_cache")) &&
          (url.contains("m3u8") || url.contains("flv") || url.contains("play?p2p_id")))
          && url.startsWith("ppsdk")) {
        String[] splitArr = url.split("//");
        stationId = splitArr[1];
        LogPrinter.debug("mStationId=" + stationId);
        type = 6;
      }
    }

    return type;
  }

  private Map<String, String> headers = new HashMap<>();

  //======================TaskBegin==================================================================================

  public EpgLoadTask epgLoadTask;

  /**
   * Calls the plugin's static parserEpg with the channel's EPG name and posts the result 100 ms
   * later, replacing any pending EPG update. Does nothing without the plugin or a channel.
   */
  public class EpgLoadTask implements Runnable {

    @Override public void run() {
      if (MApplication.getInstance().getEpgMethod != null && currentChannel != null) {
        try {
          String[] epg = (String[]) MApplication.getInstance().getEpgMethod.invoke(null, new Object[] {
              currentChannel.getEpgname()
          });
          if (epg != null) {
            handler.removeMessages(EPG_INFO);
            Message msg = handler.obtainMessage(EPG_INFO);
            msg.obj = epg;
            handler.sendMessageDelayed(msg, 100);
          }
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * After an app upgrade (versionCode above the saved one), the bundled liveconfig.json replaces
   * the stored copy. The saved version is updated only if the copy parsed, so a failed copy is
   * tried again next launch. The remote config then replaces the local one only if its version is
   * numerically higher; both versions must be decimal integer strings.
   */
  public class ConfigLoadTask implements Runnable {

    @Override public void run() {
      int currentVersionCode = 0;
      try {
        currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      ConfigInfo info;

      if (currentVersionCode > lastVersionCode
          && ConfigFileUtils.copyAssetFile(MainActivity.this, "liveconfig.json", configPath)) {
        configInfo = ConfigFileUtils.readConfig(configPath);
        if (configInfo != null) {
          prefsEditor.putInt("appVersionCode", currentVersionCode);
          prefsEditor.commit();
        }
      }

      configInfo = ConfigFileUtils.readConfig(configPath);
      // Without a config nothing below runs, so the time-shift service is never bound.
      if (configInfo == null) return;

      AppConfig.init();

      String url = "http://config.example/work/app/update/cloudtv/libs/liveconfig2.json";
      info = ConfigFileUtils.fetchConfig(url, MainActivity.configInfo.getVersion(), prefs);
      if (info != null) {
        int online;
        int local;
        online = Integer.valueOf(info.getVersion())
            .intValue();
        local = Integer.valueOf(MainActivity.configInfo.getVersion())
            .intValue();
        if (online > local) {
          configInfo = info;
          ConfigFileUtils.writeFile(new ByteArrayInputStream(info.getJsonString()
              .getBytes()), new File(configPath));
        }
      }
      // 绑定时移服务，连上后取消
      serviceBindTask = new TimerTask() {
        @Override public void run() {
          handler.sendEmptyMessage(6);
        }
      };
      // Fires at once and then every 10 s until onServiceConnected cancels it.
      timer.schedule(serviceBindTask, 0, 10000L);
    }
  }

  /**
   * Resolves the URL at sourceIndex of currentChannel and starts playback. It runs on the
   * single-thread executor, so it never overlaps ConfigLoadTask, EpgLoadTask or another play task.
   * It does nothing when sourceIndex is outside the URL list.
   */
  public class ChannelPlayTask implements Runnable {
    @Override public void run() {
      try {
        shoppingMode = false;
        eduMode = false;
        repeatPlay = false;

        if (currentChannel != null) {
          LogPrinter.debug("changeChannel: info---2:" + currentChannel.toString());
          LogPrinter.debug("changeChannel: resourcePosition="
              + sourceIndex
              + ", urlSize="
              + currentChannel.getUrls()
              .size());

          String url;
          if (sourceIndex < currentChannel.getUrls()
              .size()) {
            //分解URL
            url = currentChannel.getUrls()
                .get(sourceIndex);
            // The stored URL may be encoded; originalUrl keeps the decoded form that the plugin
            // parser and the yb_ipad parser take as input.
            originalUrl = UrlEncoder.getInstance((String) null).decode(url);
            if (MApplication.getInstance().getURLMethod != null) {
              LogPrinter.debug("dexParseStartTime---2:" + System.currentTimeMillis());
              currentUrl = (String) MApplication.getInstance().getURLMethod.invoke(null, new Object[] {
                  originalUrl
              });
              LogPrinter.debug("dexParseEndTime---2:"
                  + System.currentTimeMillis()
                  + ", mCurrentURL="
                  + currentUrl);
            } else {
              Log.e("MainActivity", "dex load error,MApplication.getInstance().getURLMethod is null!");
              currentUrl = "";
            }

            // An empty parser result, including when the plugin failed to load, falls back to the
            // decoded URL so direct links still play.
            if (TextUtils.isEmpty(currentUrl)) {
              currentUrl = originalUrl;
            }
            // When decoding left the URL unchanged, originalUrl is replaced by the resolved URL.
            // That way onPause saves the playable address rather than the raw entry.
            if (originalUrl.equals(url)) {
              originalUrl = currentUrl;
            }
            // showChannelInfo queues an EpgLoadTask on this same executor, so the EPG lookup only
            // starts after this task returns.
            showChannelInfo(false);

            //分解直播流路径
            if (currentUrl.contains("yb_ipad")) {
              currentUrl = urlParser.parse(originalUrl);
            } else if (currentUrl.startsWith("hqgw://")) {
              String shopping = currentUrl.split("://", 2)[1];

              try {
                ShopChannel shopChannel =
                    gson.fromJson(shopping, ShopChannel.class);
                handler.removeMessages(START_PLAYING);
                shoppingMode = true;
                Message msg = handler.obtainMessage(START_PLAYING);
                msg.obj = shopChannel;
                LogPrinter.error("run: sendStartPlayMessage---1");
                sendStatusMessage(1);
                handler.sendMessageDelayed(msg, 1);
              } catch (JsonIOException e) {
                e.printStackTrace();
              } catch (JsonSyntaxException e) {
                e.printStackTrace();
              } catch (JsonParseException e) {
                e.printStackTrace();
              }
              // A payload that fails to parse is only logged; nothing is played and no source
              // change is triggered.
              return;
            } else if (currentUrl.startsWith("edu://")) {
              // Edu channels set repeatPlay so player event 15 restarts the stream. A malformed
              // payload is caught by the outer handlers, and nothing is played.
              String edu = currentUrl.split("://", 2)[1];
              EduChannel eduChannel =
                  gson.fromJson(edu, EduChannel.class);
              handler.removeMessages(START_PLAYING);
              eduMode = true;
              repeatPlay = true;
              Message msg = handler.obtainMessage(START_PLAYING);
              msg.obj = eduChannel;
              LogPrinter.error("run: sendStartPlayMessage---8");
              sendStatusMessage(8);
              handler.sendMessageDelayed(msg, 1);
              return;
            }

            // Unusable results go to changeResource on the main thread, which retries this source
            // once and then moves on.
            if (TextUtils.isEmpty(currentUrl)
                || currentUrl.startsWith("error")
                || currentUrl.startsWith("ashd://")) {
              Log.e("MainActivity", "url error,go to next Resource!");
              handler.post(new Runnable() {
                @Override public void run() {
                  changeResource(true, true);
                }
              });
              return;
            }

            // Cacheable streams go through playUrl on the main thread. Everything else starts with
            // a bare START_PLAYING, which plays currentUrl directly.
            if (shouldUseCache(currentUrl)) {
              final String cacheUrl = currentUrl;
              handler.post(new Runnable() {
                @Override public void run() {
                  playUrl(cacheUrl);
                }
              });
            } else {
              handler.removeMessages(START_PLAYING);
              handler.sendMessageDelayed(handler.obtainMessage(START_PLAYING), 10);
            }
          }
        }
      } catch (IllegalAccessException e1) {
        e1.printStackTrace();
      } catch (IllegalArgumentException e1) {
        e1.printStackTrace();
      } catch (InvocationTargetException e1) {
        e1.printStackTrace();
      } catch (JsonIOException e1) {
        e1.printStackTrace();
      } catch (JsonSyntaxException e1) {
        e1.printStackTrace();
      } catch (JsonParseException e1) {
        e1.printStackTrace();
      }
    }
  }

  // TimeShiftUrlTask =====================================================
  class TimeShiftUrlTask implements Runnable {
    /**
     * Resolves the channel's first time-shift URL with "&timeshift=<offset>" through the plugin
     * and plays it. A result starting with "error" shows the notice and returns to live. Without
     * the plugin method, currentUrl keeps its previous value.
     */
    @Override public void run() {
      if (currentChannel.getSyurls() != null && currentChannel.getSyurls()
          .size() > 0) {
        handler.removeMessages(1);
        String decodedUrl =
            UrlEncoder.getInstance((String) null).decode(currentChannel.getSyurls()
                .get(0));
        if (MApplication.getInstance().getURLMethod != null) {
          try {
            LogPrinter.debug("dexParseStartTime---1:" + System.currentTimeMillis());
            currentUrl = (String) MApplication.getInstance().getURLMethod.invoke(null, decodedUrl
                + "&timeshift="
                + timeShiftOffset);
            LogPrinter.debug("dexParseEndTime---1:" + System.currentTimeMillis());
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          }
        }

        if (currentUrl.startsWith("error")) {
          Log.e("MainActivity", "TimeShift url error!");
          handler.removeMessages(NO_TIMESHIFT_AVAILABLE);
          Message msg = handler.obtainMessage(NO_TIMESHIFT_AVAILABLE);
          handler.sendMessageDelayed(msg, 10);
        } else {
          if (shouldUseCache(currentUrl)) {
            final String cacheUrl = currentUrl;
            handler.post(new Runnable() {
              @Override public void run() {
                playUrl(cacheUrl);
              }
            });
          } else {
            handler.removeMessages(START_PLAYING);
            handler.sendMessageDelayed(handler.obtainMessage(START_PLAYING), 10);
          }
        }
      }
    }
  }

  // HideControlsTask ====================================================
  class HideControlsTask extends TimerTask {
    /**
     * Runs on the Timer thread, so UI work must go to the main thread.
     */
    @Override public void run() {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          hideTimeShift();
        }
      });
    }
  }

  // ScheduledTimeShiftTask ==============================================
  class ScheduledTimeShiftTask extends TimerTask {
    /**
     * Resolution moves to the executor so it runs in order with play tasks rather than on the
     * Timer thread.
     */
    @Override public void run() {
      executor.execute(new TimeShiftUrlTask());
    }
  }

  // PauseTimeTask timeShiftOffset ++ ========================================================
  class PauseTimeTask extends TimerTask {
    /**
     * Runs every second while paused. Each second adds one to the offset so resuming starts at the
     * paused frame; the offset is capped at MAX_SECONDS.
     */
    @Override public void run() {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          handler.removeMessages(1);
          timeShiftOffset++;
          if (timeShiftOffset > TimeShiftView.MAX_SECONDS) {
            timeShiftOffset = TimeShiftView.MAX_SECONDS;
          }
          timeShiftView.stateTextView.setBackgroundResource(R.color.time_gray);
          timeShiftView.stateTextView.setText("已暂停："
              + TimeUtils.format(
              TimeUtils.now() - pauseStartTime, TimeUtils.DEFAULT_FORMAT));
        }
      });
    }
  }

  // SeekListener ===================================================================
  class SeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * fromUser is not checked, so setProgress calls from the key listener and from resetTimeShift
     * also land here whenever the value changes. Every change restarts the 6 s hide timer.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (hideTask != null) {
        hideTask.cancel();
        hideTask = null;
      }
      hideTask = new HideControlsTask();
      timer.schedule(hideTask, 6000L);
      handler.removeMessages(1);
      timeShiftView.noTimeShiftTextView.setVisibility(View.VISIBLE);
      timeShiftView.noTimeShiftTextView.setText("时移");
      // Near the right end (above 43180) counts as live: the offset goes back to 30 and the live
      // URL is replayed.
      if (progress > 43180) {
        timeShiftOffset = 30;
        if (pauseTask != null) {
          pauseTask.cancel();
          pauseTask = null;
        }

        if (hideTask != null) {
          hideTask.cancel();
          hideTask = null;
        }
        hideTask = new HideControlsTask();
        timer.schedule(hideTask, 3000L);
        timeShiftView.setStateLinearLayout(View.INVISIBLE, 0, null);
        timeShiftView.noTimeShiftTextView.setVisibility(View.INVISIBLE);
        timeShiftView.noTimeShiftTextView.setText("");
        executor.execute(new ChannelPlayTask());
      } else if (progress == 0) {
        executor.execute(new TimeShiftUrlTask());
      }
      timeShiftView.setFollowLinearLayout(progress, timeShiftOffset);
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
    }
  }

  // TimeShiftKeyListener ============================================
  class TimeShiftKeyListener implements View.OnKeyListener {
    /**
     * Consecutive key-down events since the last key-up, used to speed up seeking.
     */
    int pressCount = 0;

    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        timeShiftTouched = true;
        switch (keyCode) {
          case KeyEvent.KEYCODE_BACK: {
            // Back while paused resumes at the current offset; otherwise it hides the overlay.
            if (pauseTask != null && !videoView.isPlaying()) {
              pauseTask.cancel();
              pauseTask = null;
              handler.removeMessages(1);
              timeShiftView.mSeekBar.setProgress(TimeShiftView.MAX_SECONDS - timeShiftOffset);
              timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
              timeShiftView.setStateLinearLayout(View.INVISIBLE, 0, null);
              executor.execute(new TimeShiftUrlTask());
              if (hideTask != null) {
                hideTask.cancel();
                hideTask = null;
              }
              hideTask = new HideControlsTask();
              timer.schedule(hideTask, 6000L);
            } else {
              hideTimeShift();
            }
            return true;
          }
          case KeyEvent.KEYCODE_MENU: {
            return true;
          }
          case KeyEvent.KEYCODE_DPAD_UP: {
            return true;
          }
          case KeyEvent.KEYCODE_DPAD_DOWN: {
            return true;
          }
          case KeyEvent.KEYCODE_DPAD_LEFT: {
            pressCount++;
            // Presses 1 to 20 move 30, presses 21 to 50 move 90, and later presses move 180.
            // Holding for 25 presses adds 20×30 + 5×90 = 1050. Left goes further back, so the
            // offset grows and the bar moves left.
            if (pressCount > 20 && pressCount <= 50) {
              timeShiftOffset =
                  timeShiftOffset + 90;
              timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress()
                  - 90);
            } else if (pressCount > 50) {
              timeShiftOffset =
                  timeShiftOffset + 180;
              timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress()
                  - 180);
            } else {
              timeShiftOffset =
                  timeShiftOffset + 30;
              timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress()
                  - 30);
            }

            // Capped at MAX_SECONDS, with the bar at 0.
            if (timeShiftOffset > TimeShiftView.MAX_SECONDS) {
              timeShiftOffset = TimeShiftView.MAX_SECONDS;
              timeShiftView.mSeekBar.setProgress(0);
            } else {
              // 设置UI
              timeShiftView.setStateLinearLayout(View.VISIBLE, R.drawable.timeshift_rewindicon, null);
            }
            if (pauseTask != null) {
              pauseTask.cancel();
              pauseTask = null;
            }
            return true;
          }
          case KeyEvent.KEYCODE_DPAD_RIGHT: {
            pressCount++;
            if (pressCount > 20 && pressCount <= 50) {
              timeShiftOffset =
                  timeShiftOffset - 90;
              timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress()
                  + 90);
            } else if (pressCount > 50) {
              timeShiftOffset =
                  timeShiftOffset - 180;
              timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress()
                  + 180);
            } else {
              timeShiftOffset =
                  timeShiftOffset - 30;
              timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress()
                  + 30);
            }

            // Floored at live (30), with the bar at its end.
            if (timeShiftOffset < 30) {
              timeShiftOffset = 30;
              timeShiftView.mSeekBar.setProgress(TimeShiftView.MAX_SECONDS);
            } else {
              timeShiftView.setStateLinearLayout(View.VISIBLE,
                  R.drawable.timeshift_forwardicon, null);
            }
            if (pauseTask != null) {
              pauseTask.cancel();
              pauseTask = null;
            }
            return true;
          }
          case KeyEvent.KEYCODE_DPAD_CENTER: {
            // Center toggles pause. Pausing releases the player and starts a 1 s ticking task.
            // Pending resolve and hide tasks are dropped so the paused state stays on screen.
            if (videoView.isPlaying()) {
              videoView.release();
              if (hideTask != null) {
                hideTask.cancel();
                hideTask = null;
              }
              if (resolveTask != null) {
                resolveTask.cancel();
                resolveTask = null;
              }

              if (pauseTask != null) {
                pauseTask.cancel();
                pauseTask = null;
              }
              pauseStartTime = TimeUtils.now();

              pauseTask = new PauseTimeTask();
              timer.schedule(pauseTask, 1000L, 1000L);
              handler.removeMessages(1);
              timeShiftView.setStateLinearLayout(View.VISIBLE, R.drawable.timeshift_stopicon, null);
            } else {
              if (pauseTask != null) {
                pauseTask.cancel();
                pauseTask = null;
              }
              handler.removeMessages(1);
              // On resume, the bar is moved to match the offset that grew during the pause, and
              // that position is then resolved.
              timeShiftView.mSeekBar.setProgress(TimeShiftView.MAX_SECONDS
                  - timeShiftOffset);
              timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
              timeShiftView.setStateLinearLayout(View.INVISIBLE, 0, null);
              executor.execute(new TimeShiftUrlTask());

              if (hideTask != null) {
                hideTask.cancel();
                hideTask = null;
              }
              hideTask = new HideControlsTask();
              timer.schedule(hideTask, 6000L);
            }
            return true;
          }
          default:
            break;
        }
      } else if (event.getAction() == KeyEvent.ACTION_UP) {
        // Only key-ups that follow a key-down on this view are handled, and they reset the
        // acceleration.
        if (timeShiftTouched) {
          pressCount = 0;
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
              return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
              return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
              // Each release re-arms a 3 s delay before resolving, so a run of presses loads only
              // one URL. At the oldest point only a notice is shown.
              if (timeShiftOffset >= TimeShiftView.MAX_SECONDS) {
                Toast.makeText(MainActivity.this, "当前节目可时移内容已结束！",
                    Toast.LENGTH_SHORT).show();
              } else {
                if (timeShiftOffset > 30) {
                  if (resolveTask != null) {
                    resolveTask.cancel();
                    resolveTask = null;
                  }
                  resolveTask = new ScheduledTimeShiftTask();
                  timer.schedule(resolveTask, 3000L);
                }
              }
              timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
              timeShiftView.setStateLinearLayout(View.INVISIBLE, 0, null);
              return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
              // Moving right back to live schedules nothing; the return to live happens through
              // SeekListener.
              if (timeShiftOffset > 30) {
                if (resolveTask != null) {
                  resolveTask.cancel();
                  resolveTask = null;
                }
                resolveTask = new ScheduledTimeShiftTask();
                timer.schedule(resolveTask, 3000L);
              }
              timeShiftView.setStateLinearLayout(View.INVISIBLE, 0, null);
              timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
              return true;
            }
            default:
              break;
          }
        }
      }
      // Other keys propagate.
      return false;
    }
  }

  //视频播放覆盖层
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoViewClick(VideoViewClickEvent event) {
    new ChannelPopup(MainActivity.this, MApplication.getInstance().getEpgMethod).show(videoView);
  }

  //定位
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onLocation(GetLocationEvent value) {
    // This event is sticky and is not removed, so every onStart re-delivers it and starts location
    // again.
    LocationHelper.getInstance(activityContext)
        .startLocation();
  }

  /**
   * Only in debug mode; otherwise status codes are dropped.
   */
  private void sendStatusMessage(int value) {
    if (debugMode) {
      Message msg = new Message();
      msg.what = SEND_STATUS_MESSAGE;
      msg.arg1 = value;
      handler.sendMessage(msg);
    }
  }

  private void adaptLayoutForDevice() {
    // Two exact model-and-resolution matches get a smaller shopping banner at the bottom: 220 px
    // with a 25 px margin, and 150 px with a 10 px margin.
    int deviceWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    int deviceHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    int deviceAppWidth = com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth();
    int deviceAppHeight = com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight();
    String deviceModel = com.blankj.utilcode.util.DeviceUtils.getModel();

    LogPrinter.debug("deviceInfo:"
        + "\nwidth="
        + deviceWidth
        + ", height="
        + deviceHeight
        + "; appWidth="
        + deviceAppWidth
        + ", appHeight="
        + deviceAppHeight
        + ", model="
        + deviceModel);

    //大小兼容处理
    if (deviceModel.contains("LZNprojector") && (deviceWidth == 1280 && deviceHeight == 768)) {
      FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 220);
      para.bottomMargin = 25;
      para.gravity = Gravity.BOTTOM;
      shoppingImage.setLayoutParams(para);
    }

    if (deviceModel.contains("LZNRatchet") && (deviceWidth == 800 && deviceHeight == 480)) {
      FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150);
      para.bottomMargin = 10;
      para.gravity = Gravity.BOTTOM;
      shoppingImage.setLayoutParams(para);
    }
  }

  //频道切换通告
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventPreNext(PreNextEvent value) {
    // Removed so the event is not delivered again on the next onStart.
    EventBus.getDefault().removeStickyEvent(value);
    if (videoView.isPlaying()) {
      changeChannel(value.next);
    } else {
      int num = ContentParser.getChannelNum(ContentParser.parseIntentInfos(
          CacheHelper.get(AppCacheUtils.getDiskCacheDir(MainActivity.this, "mACache")).getAsString("customIntentInfos")));
      LogPrinter.debug("force intent num=" + num);
      // Numbers below 30 are offset by 8000: 5 becomes 8005, while 30 stays 30.
      switchToChannel(num < 30 ? num + 8000 : num);
    }
    handler.sendEmptyMessageDelayed(HIDE_CHANNEL_INFO, 5000L);
  }

  //频道更改
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventChangeChannel(ChangeChannelEvent event) {
    EventBus.getDefault().removeStickyEvent(event);
    switchToChannel(event.num);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventChangeNameChannel(ChangeNameChannelEvent event) {
    EventBus.getDefault().removeStickyEvent(event);
    switchToChannel(queryChannelNum(event.name));
  }

  /**
   * Looks the number up in the full channel list and plays it from category 1; the last matching
   * channel wins. With no match, the current category and index are replayed.
   */
  private void switchToChannel(int num) {
    //停止看门狗
    cancelWatchdog();
    List<Channel> allChannels = channelOperations.query(null, null, null);
    for (int i = 0; i < allChannels.size(); i++) {
      if (allChannels.get(i) != null && allChannels.get(i)
          .getNum()
          .equals(String.valueOf(num))) {
        categoryIndex = 1; // 直播频道
        channelIndex = i;
      }
    }
    Log.e("MainActivity", " 当前位置   mCaterogiesListPosition:"
        + categoryIndex
        + " mChannelListPosition:"
        + channelIndex);
    refreshChannelList();
    if (categories.size() > 0 && channels.size() > 0) {
      channelIndex =
          channelIndex > channels.size() - 1 ? 0 : channelIndex;
      currentChannel = channels.get(channelIndex);
      if (currentChannel != null) {
        sourceIndex = currentChannel.getIndex();
      }
    }
    channelTask = new ChannelPlayTask();
    executor.execute(channelTask);

    handler.sendEmptyMessageDelayed(HIDE_CHANNEL_INFO, 5000L);
  }

  /**
   * Returns the first non-zero number of a channel with this title, or 0 when none exists or the
   * query fails.
   */
  private int queryChannelNum(String channelName) {
    int num = 0;
    try {
      SQLiteDatabase dbInfo = DatabaseManager.getInstance().openDatabase();
      String sql = "SELECT * FROM channelsInfo WHERE title = ?";
      Cursor cursor = dbInfo.rawQuery(sql, new String[] {channelName});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        num = cursor.getInt(cursor.getColumnIndex("num"));
        if (num != 0) {
          break;
        }
        cursor.moveToNext();
      }
      DatabaseManager.getInstance().closeDatabase();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return num;
  }

  /**
   * 请求PPTV授权
   */
  private void authPptv() {
    // On success PPTV_SDK_AUTH is posted to handler. Failures are only logged, and nothing is
    // played.
    LogPrinter.debug("PPTV SDK 开始请求认证...");
    OTTPlayerManager.doSdkAuth(getApplication(), pptvView, "YOUR_PPTV_APP_ID",
        "YOUR_PPTV_APP_KEY", "YOUR_PPTV_CHANNEL", "YOUR_PPTV_APP_ID", new OnAuthListener() {
          @Override public void onAuthError(int code, String msg) {
            LogPrinter.error(
                "onAuthError: PPTV SDK认证失败，code=" + code + ", msg=" + msg);
          }

          @Override public void onAuthSuccess(int code, String msg) {
            LogPrinter.debug("PPTV SDK认证成功：code=" + code + ", msg=" + msg);
            pptvAuthed = true;
            handler.sendEmptyMessage(PPTV_SDK_AUTH);
          }
        });
  }

  /**
   * 初始化PPTV播放器
   */
  private void initPptvPlayer() {
    // Each type-6 play builds a new SDK view inside a full-size frame, with a transparent 500 px
    // image above it, then starts authorisation. Playback begins only after onAuthSuccess.
    pptvView = new BaseVideoView(this);
    FrameLayout frameLayout = new FrameLayout(this);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

    frameLayout.setLayoutParams(params);
    ImageView imageView = new ImageView(this);
    imageView.setBackgroundColor(getResources().getColor(com.ixraren.ottplayer.R.color.transparent));
    imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        500));
    frameLayout.addView(pptvView);
    frameLayout.addView(imageView);

    rootView.addView(frameLayout);
    OTTPlayerManager.initPlayer(pptvView, null);
    OTTPlayerManager.setBaseVideoView(pptvView, pptvView);
    pptvReady = true;
    authPptv();
  }

  /**
   * 获取PPTV播放参数
   */
  private HashMap<String, String> buildStatParams(int id) {
    // id becomes PLAY_TYPE; the carousel call passes 1.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("version", "6");
    params.put("ver", "6");
    params.put("PLAY_TYPE", "" + id);
    params.put("appid", "YOUR_PPTV_APP_ID");
    params.put("appvername", com.blankj.utilcode.util.AppUtils.getAppVersionName());
    params.put("appvercode", String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode()));
    params.put("apkName", "电视直播");
    params.put("ssgw-channel", "YOUR_PPTV_CHANNEL");
    params.put("ssgw-sign", "YOUR_PPTV_APP_ID");
    return params;
  }

  //============PPTV播放========================================
  private IGetCarouseProgramListener carouselListener = new IGetCarouseProgramListener() {
    @Override public void onSuccess(OTTCarouselProgramListBean bean) {
      if (bean == null) {
        LogUtils.v("demo--", "iGetCarouseProgramListener is null");
      } else {
        bean.getData()
            .getList();
        bean.getData()
            .getCurrentProgram();
      }
    }
  };

  public void setPptvListeners() {
    OTTPlayerManager.setPlayInfoChangeListener(pptvView, new
        IPlayInfoChangeListener() {
          @Override public void onLoadingInfoChange(LoadingVideoInfo loadingVideoInfo) {
            LogUtils.d("demo--", "CURREMT:"
                + loadingVideoInfo.title
                + "--id:");
          }

          @Override public void onPlayInfoChange(VideoProps videoProps) {
            LogUtils.d("demo--", "CURREMT:" + videoProps.toString());
          }
        });

    OTTPlayerManager.setPlayerStatusCallback(pptvView, new IPlayerStatusCallback() {
      // SDK callbacks may arrive off the main thread, so view work is posted to pptvView. pptvView
      // can be replaced or cleared by playWithType in between, hence the null checks.
      @Override public void onStatus(int statusType, final MediaPlayInfo playInfo) {
        Log.d("demo--", "ONSTATUS:" + statusType);
        if (pptvView == null) return;

        final int status = statusType;
        pptvView.post(new Runnable() {
          @Override public void run() {
            if (status == 2) { //错误日志
              Log.d("demo--", "ONSTATUS:ERROR");
            }
            if (status == 8) {
              Log.d("demo--", "ONSTATUS:COMPLETED");
            }
            if (status == 6) {
              Log.d("demo--", "ONSTATUS:COMPLETED");
            }
            if (status == 5) {
              Log.d("demo--", "ONSTATUS:STARTED");
              // On start, the definition list is adjusted to the number of IPlayer.Definition
              // values.
              if (playInfo.urls != null) {
                playInfo.urls = SettingPreferenceUtils.dressFtlist(playInfo.urls,
                    IPlayer.Definition.values().length);
              }
            }

            if (status == 1) {
              Log.d("demo--", "ONSTATUS:RELEASED");
              if (pptvView == null) return;

              pptvView.post(new Runnable() {
                @Override public void run() {
                  pptvView.hideMarkView();
                }
              });
            }
          }
        });
      }

      @Override public void onEvent(int eventType, MediaPlayInfo playInfo) {
        if (eventType == 4) {
          LogUtils.d("demo--", "EVENT_BUFFER_START:" + playInfo);
        }
        if (eventType == 5) {
          LogUtils.d("demo--", "EVENT_BUFFER_END:" + playInfo);
        }
        // Event 0 shows the mark overlay; status 1 hides it.
        if (eventType == 0) {
          LogPrinter.debug("PPTV_SDK: 显示聚体育图标");
          LogUtils.d("demo--", "EVENT_READY:" + playInfo);
          if (pptvView == null) return;

          pptvView.post(new Runnable() {
            @Override public void run() {
              pptvView.showMarkView();
              LogPrinter.debug("PPTV_SDK: showMarkView");
            }
          });
        }

        if (eventType == 8) {
          LogUtils.d("demo--", "ENG START:" + playInfo);
        }

        if (eventType == 9) {
          LogUtils.d("demo--", "ENG END:" + playInfo);
        }

        if (eventType == 6) {
          LogUtils.d("demo--", "FT START:" + playInfo);
        }
        if (eventType == 7) {
          LogUtils.d("demo--", "FT END:" + playInfo);
        }
      }

      @Override public void onAdCountDown(int countDown) {
        Log.d("demo--", "onAdCountDown:" + countDown);
      }

      @Override public void onAdLoadError(int what, int extra) {
        Log.d("demo--", "onAdloadError");
      }

      @Override public void onAdFinished() {
        Log.d("demo--", "onAdFinish");
      }

      @Override public void onAdLoading() {
        Log.d("demo--", "onAdloading");
      }

      @Override public void onAdStarted(int adPosition) {
        Log.d("demo--", "onAdstart with AdPosition:" + adPosition);
      }

      @Override public void preparePlayImageAd(String media, Bitmap bitmap) {
        Log.d("demo--", "preparePlayImageAd");
      }

      @Override public void preparePlayVideoAd() {
        Log.d("demo--", "preparePlayVideoAd");
      }

      @Override public void preparePlayVideo() {
        Log.d("demo--", "preparePlayVideo");
      }

      @Override public void onDataPreparingError(SdkError sdkError) {
        Log.d("demo--", "onDataPreparingError:" + sdkError.msg);
      }
    });
  }

  private IAutoPlayNextListener autoPlayNextListener = new IAutoPlayNextListener() {
    @Override public void onPlayNextVideo(SimpleVideoBean simpleVideoBean) {
      if (simpleVideoBean == null) {
        Log.d("demo--", "IAutoPlayNextListener : simpleVideoBean is null ");
        return;
      }
      Log.d("demo--", "IAutoPlayNextListener ChangeToNext" + simpleVideoBean.toString());
    }
  };

  //=========视屏通信部分==============================
  public TimerTask watchdogTask;
  public Timer watchdogTimer;
  public int watchdogTicks = 0;

  private Media media = null;

  private long startTime;
  private long endTime;

  public ScheduledTimeShiftTask resolveTask;
  public TimerTask serviceBindTask;
  public HideControlsTask hideTask;
  public PauseTimeTask pauseTask;
  public boolean serviceBound = false;
  public ILetvSoService soService;
  public SourceSwitcher sourceSwitcher = new SourceSwitcher();
  // 未播放计数，达到12次则换源
  public int stallCount = 0;
  /**
   * Set after about 1.5 s of frozen position, so the banner is cleared once playback moves again.
   */
  public boolean bufferTimeout = false;

  /**
   * Actions taken by the cache watchdog. All of them post a plain START_PLAYING, which plays
   * currentUrl without the cache.
   */
  public class SourceSwitcher {

    public void switchToUrl(String url) {
      // Acts only while the watchdog timer exists, and clears it, so the hand-off to the local
      // playlist happens once.
      if (watchdogTimer != null) {
        watchdogTimer.cancel();
        watchdogTimer.purge();
        watchdogTimer = null;
        currentUrl = url;
        handler.removeMessages(START_PLAYING);
        LogPrinter.error("run: sendStartPlayMessage---3");
        sendStatusMessage(3);
        handler.sendMessageDelayed(handler.obtainMessage(START_PLAYING), 10);
      }
    }

    public void switchNextSource() {
      cancelWatchdog();
      // retryCount is raised but currentUrl is unchanged, so the same URL is replayed directly.
      retryCount++;
      handler.removeMessages(START_PLAYING);
      LogPrinter.error("run: sendStartPlayMessage---4");
      sendStatusMessage(4);
      handler.sendMessageDelayed(handler.obtainMessage(START_PLAYING), 10);
    }

    public void fallbackToLive() {
      cancelWatchdog();
      handler.removeMessages(START_PLAYING);
      LogPrinter.error("run: sendStartPlayMessage---5");
      sendStatusMessage(5);
      handler.sendMessageDelayed(handler.obtainMessage(START_PLAYING), 10);
    }
  }

  /**
   * A cancelled Timer cannot be scheduled again, so cancelWatchdog drops it and a new one is
   * created. The first tick comes after 20 ms, then every 250 ms.
   */
  private void startWatchdog() {
    try {
      cancelWatchdog();

      if (watchdogTimer == null) {
        watchdogTimer = new Timer();
      }

      watchdogTimer.schedule(new WatchdogTask(), 20, 250);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  private void cancelWatchdog() {
    if (watchdogTimer != null) {
      watchdogTimer.cancel();
      watchdogTimer.purge();
      watchdogTimer = null;
    }
  }

  ServiceConnection serviceConnection = new ServiceConnection() {

    // The bind retry timer is cancelled here and not rescheduled.
    @Override public void onServiceDisconnected(ComponentName name) {
      sendStatusMessage(17);
      serviceBound = false;
      if (serviceBindTask != null) {
        serviceBindTask.cancel();
        serviceBindTask = null;
      }
      try {
        soService.setStoptService();
      } catch (RemoteException e) {
        e.printStackTrace();
      }

      sendStatusMessage(20);
    }

    // Binding only happens when configInfo names the service, so configInfo is set here. Bind
    // retries stop on connect.
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      sendStatusMessage(21);

      if (serviceBindTask != null) {
        serviceBindTask.cancel();
        serviceBindTask = null;
      }

      soService = ILetvSoService.Stub.asInterface(service);
      try {
        soService.setStartSoParams(configInfo.getConfigparams()
            .getStartServiceParams());
      } catch (RemoteException e) {
        e.printStackTrace();
      }

      serviceBound = true;
      sendStatusMessage(18);

    }
  };

  /**
   * Once the cache reports progress above 30, playback switches to the local "/cmedia.m3u8"
   * playlist. Otherwise the 21st tick, about 5 s after start (20 + 20×250 ms), gives up on this
   * attempt.
   */
  public class WatchdogTask extends TimerTask {
    @Override public void run() {
      handler.removeMessages(1);
      if (media != null && sourceSwitcher != null && media.getProgress() > 30) {
        watchdogTicks = 0;
        sourceSwitcher.switchToUrl(media.getUrl("/cmedia.m3u8"));
        return;
      }

      watchdogTicks++;
      if (watchdogTicks > 20) {
        watchdogTicks = 0;
        sourceSwitcher.switchNextSource();
      }
    }
  }
}
