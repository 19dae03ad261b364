/*
 * Shows the About screen: the app's own version, a version row for each installed hub package from
 * the service list, and links to the terms and conditions and open source licenses. If the sign-in
 * manager has no store URL, onCreate first opens the country code screen and only runs
 * initialize() once onActivityResult gets a URL back. initialize() fills the views and starts a
 * background thread that waits on the content-provider latch before requesting a country search.
 * parseResponseMetaData releases that latch, then chains the country search result into an update
 * check whose result decides whether the update button is enabled.
 */
package com.sec.everglades.optionmenu.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.CountryCodeCheckActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Option Menu
 * Setting
 * About
 * UI
 */
public class AboutActivity extends EvergladesActivity
{
    /* ******************************************************************************
     *
     * 공용 멤버 변수와 생성자 등
     *
     ** ****************************************************************************/

    // 로그용 TAG String
    private static final String LOG_TAG = AboutActivity.class.getSimpleName();

    /* ******************************************************************************
     *
     * UI 관련 멤버 변수
     *
     ** ****************************************************************************/

    // 글꼴 변수들
    private Typeface mRobotoTypeface = null;

    // UI Initalize Flags and Variables
    private ArrayList<Integer> mAvailableServices = null;
    /**
     * Created with a count of one only when the content provider service is not yet bound in
     * onCreate; the background thread in initialize() blocks on it, and parseResponseMetaData
     * counts it down when the ready flag arrives. When it stays null the thread sends its request
     * at once.
     */
    private CountDownLatch mContentProviderIsReadySignal = null;

    // 데이터 요청 ID 저장 변수들
    private long mRequestCountrySearch = -1L;
    /**
     * Both request IDs start at -1 until a request is sent; parseResponseMetaData compares each
     * incoming message against them to tell the country search response from the update check
     * response.
     */
    private long mRequestUpdateCheck = -1L;

    // 본 화면에서 사용하는 UI objects들
    private Button mBtnUpdate;
    /**
     * The version description text starts as the latest-version string and is switched to the
     * new-version string only when the update check finds an updatable package.
     */
    private TextView mTvAboutStore;
    private TextView mTvAboutVersion;
    private TextView mTvAboutVersionDescription;
    /**
     * The hub list container stays hidden unless getHubVersionInfo fills at least one row.
     */
    private LinearLayout mLlListLayout;
    /**
     * Looked up in initialize() before getHubVersionInfo runs, because that method makes it
     * visible.
     */
    private ImageView mSeperatorLine;
    private TextView mTvTermsConditions;
    private TextView mTvOpenSourceLicense;

    /* ******************************************************************************
     *
     * UI 초기화 및 관련 메서드들
     *
     ** ****************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The parent's onCreate must run before mContext and the layout are set up here.
        super.onCreate(savedInstanceState);

        //1. 기본 설정시작
        mContext = this;

        Log.printAppInfo(mContext);

        // The layout has to be inflated before initialize() or getHubVersionInfo() call
        // findViewById, or every lookup returns null.
        setContentView(R.layout.main_about_activity);

        //2. Font 설정
        mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");

        //3. ActionBar 설정
        getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.main_about_actionbar)));

        // 4. 서버 URL을 받아오자!!
        SignInManager signInManager = InitializeManager.createSignInManager();

        // A null or empty store URL both count as missing.
        if(signInManager.getStoreUrl() == null || "".equals(signInManager.getStoreUrl()))
        {
            // 4-1. 서버 URL이 없다면 국가 코드 확인 화면을 호출한다.
            Log.d(LOG_TAG, "Server URL for AboutActivity is null!!");

            Intent intentForCall = new Intent();
            // The country code screen is told where it was called from with the value 1115; the
            // same value is passed, encoded, with the update intent in the click listener.
            intentForCall.putExtra("from_where", 1115);
            intentForCall.setClass(mContext, CountryCodeCheckActivity.class);

            // Request code 1308 is the only code onActivityResult handles; a returned URL there
            // leads to initialize().
            startActivityForResult(intentForCall, 1308);
        }
        else
        {
            // 4-2. 서버 URL이 있다면 이 Activity 내부 절차들을 진행한다.

            // 003. Content Provider 연결 및 로딩팝업 처리
            ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

            // 003-1. 혹시 Service가 아직 바인드되지 않았다면 Content Provider가 준비될때까지 Background Thread는 대기한다.
            if(contentProviderManager.isServiceBinded() == false)
            {
                // Only when the service is unbound does the background thread need to wait;
                // otherwise the latch stays null and the country search is requested immediately.
                mContentProviderIsReadySignal = new CountDownLatch(1);
            }

            // 004. Activity 초기화
            initialize();
        }

    }

    /**
     * 브랜드 패키지들과 default에 설치되었을 가능성이 있는 패키지에 대한 개별적인 버전 정보를 적용한다.
     * 만약 설치되지 않을 경우 해당 항목을 나타나지 않게 한다.
     */
    protected void getHubVersionInfo()
    {
        // Fills one version row per hub that is both in mAvailableServices and installed on the
        // device, numbering rows in the order the checks run rather than by service ID. For
        // example, with only books (3) and games (5) available and installed, books lands in row 1
        // and games in row 2. Relies on initialize() having set mAvailableServices and
        // mSeperatorLine first.
        try
        {
            // Counts filled rows; each increment happens just before setHubVersionInfo so the
            // first hub found goes to row 1.
            int hubCount = 0;
            InstallManager installManager = InitializeManager.createInstallManager();

            if(mAvailableServices.contains(1) && isPackageInstalled(installManager.getMusicPackage()))
            {
                String hubString = getResources().getString(R.string.main_cover_music);
                // A package that is not installed is skipped by isPackageInstalled(), so only its
                // own row stays hidden and later rows are still filled.
                String versionString = getPackageManager().getPackageInfo(installManager.getMusicPackage(), 0).versionName;
                hubCount = hubCount + 1;
                setHubVersionInfo(hubCount, getResources().getDrawable(R.drawable.icon_music_normal), hubString, versionString);
            }

            // Video is the only hub whose package name comes from getInstalledPackageInfo(2)
            // rather than a dedicated getter.
            if(mAvailableServices.contains(2) && isPackageInstalled(installManager.getInstalledPackageInfo(2).packageName))
            {
                String hubString = getResources().getString(R.string.main_cover_video);
                String versionString = getPackageManager().getPackageInfo(installManager.getInstalledPackageInfo(2).packageName, 0).versionName;
                hubCount = hubCount + 1;
                setHubVersionInfo(hubCount, getResources().getDrawable(R.drawable.icon_video_normal), hubString, versionString);

            }

            if(mAvailableServices.contains(3) && isPackageInstalled(installManager.getBooksPackage()))
            {
                String hubString = getResources().getString(R.string.main_cover_books);
                String versionString = getPackageManager().getPackageInfo(installManager.getBooksPackage(), 0).versionName;
                hubCount = hubCount + 1;
                setHubVersionInfo(hubCount, getResources().getDrawable(R.drawable.icon_books_normal), hubString, versionString);
            }

            // Games (service 5) is checked before learning (service 4), so games takes the lower
            // row number when both are present.
            if(mAvailableServices.contains(5) && isPackageInstalled(installManager.getGamePackage()))
            {
                String hubString = getResources().getString(R.string.main_cover_games);
                String versionString = getPackageManager().getPackageInfo(installManager.getGamePackage(), 0).versionName;
                hubCount = hubCount + 1;
                setHubVersionInfo(hubCount, getResources().getDrawable(R.drawable.icon_games_normal), hubString, versionString);
            }

            if(mAvailableServices.contains(4) && isPackageInstalled(installManager.getLearningPackage()))
            {
                String hubString = getResources().getString(R.string.main_cover_courses);
                String versionString = getPackageManager().getPackageInfo(installManager.getLearningPackage(), 0).versionName;
                hubCount = hubCount + 1;
                setHubVersionInfo(hubCount, getResources().getDrawable(R.drawable.icon_learning_normal), hubString, versionString);
            }

            // The separator and list are revealed only when at least one row was filled; with no
            // installed hubs both stay hidden.
            if(hubCount > 0)
            {
                mSeperatorLine.setVisibility(View.VISIBLE);
                // Only the list layout is null-checked; the separator is used directly.
                if(mLlListLayout != null)
                {
                    mLlListLayout.setVisibility(View.VISIBLE);
                }
            }

        }
        catch (Resources.NotFoundException e)
        {
            // A missing string or drawable resource is only logged, and rows already filled remain
            // visible.
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the package manager knows the given name by attempting a lookup and treating
     * NameNotFoundException as not installed.
     */
    private boolean isPackageInstalled(String packageName)
    {
        try
        {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * 요청한 만큼 Hub의 버전 정보 항목들을 만든다.
     */
    protected void setHubVersionInfo(int count, Drawable iconImage, String name, String version)
    {
        // Maps a row number 1 to 5 onto its fixed set of layout, icon, hub name and version views,
        // then shows that row with the given values. The layout provides exactly five rows.
        RelativeLayout targetLayout;
        ImageView targetIcon;
        TextView targetHub;
        TextView targetVersion;

        switch(count)
        {
            case 1:
                targetLayout = (RelativeLayout)findViewById(R.id.main_about_version1);
                targetIcon = (ImageView)findViewById(R.id.main_about_version1_icon);
                targetHub = (TextView)findViewById(R.id.main_about_version1_hub);
                targetVersion = (TextView)findViewById(R.id.main_about_version1_version);
                break;
            case 2:
                targetLayout = (RelativeLayout)findViewById(R.id.main_about_version2);
                targetIcon = (ImageView)findViewById(R.id.main_about_version2_icon);
                targetHub = (TextView)findViewById(R.id.main_about_version2_hub);
                targetVersion = (TextView)findViewById(R.id.main_about_version2_version);
                break;
            case 3:
                targetLayout = (RelativeLayout)findViewById(R.id.main_about_version3);
                targetIcon = (ImageView)findViewById(R.id.main_about_version3_icon);
                targetHub = (TextView)findViewById(R.id.main_about_version3_hub);
                targetVersion = (TextView)findViewById(R.id.main_about_version3_version);
                break;
            case 4:
                targetLayout = (RelativeLayout)findViewById(R.id.main_about_version4);
                targetIcon = (ImageView)findViewById(R.id.main_about_version4_icon);
                targetHub = (TextView)findViewById(R.id.main_about_version4_hub);
                targetVersion = (TextView)findViewById(R.id.main_about_version4_version);
                break;
            case 5:
                targetLayout = (RelativeLayout)findViewById(R.id.main_about_version5);
                targetIcon = (ImageView)findViewById(R.id.main_about_version5_icon);
                targetHub = (TextView)findViewById(R.id.main_about_version5_hub);
                targetVersion = (TextView)findViewById(R.id.main_about_version5_version);
                break;
            // Any count outside 1 to 5 writes into row 1, replacing whatever that row held.
            default:
                targetLayout = (RelativeLayout)findViewById(R.id.main_about_version1);
                targetIcon = (ImageView)findViewById(R.id.main_about_version1_icon);
                targetHub = (TextView)findViewById(R.id.main_about_version1_hub);
                targetVersion = (TextView)findViewById(R.id.main_about_version1_version);
                break;
        }

        // Rows are hidden by default in the layout, so making the container visible is what shows
        // a filled row.
        targetLayout.setVisibility(View.VISIBLE);
        targetIcon.setImageDrawable(iconImage);
        targetHub.setText(name);
        targetHub.setTypeface(mRobotoTypeface);
        targetVersion.setText(version);
        targetVersion.setTypeface(mRobotoTypeface);
    }

    /**
     * Activity Initialize 나머지 부분
     */
    private void initialize()
    {
        // 001. SettingPreferManager를 가져온다.
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

        // 002. UI 초기화
        mBtnUpdate = (Button)findViewById(R.id.main_about_update);
        // Finishes setup once a store URL exists: binds the views, applies the font, shows the
        // app's version and the hub rows, wires the click listener, then shows the loading popup
        // and starts the country search on a background thread. It is called either from onCreate
        // or from onActivityResult after the country code screen returns a URL.
        mTvAboutStore = (TextView)findViewById(R.id.main_about_store);
        mTvAboutVersion = (TextView)findViewById(R.id.main_about_version);
        mTvAboutVersionDescription = (TextView)findViewById(R.id.main_about_version_description);
        mLlListLayout = (LinearLayout)findViewById(R.id.main_about_store_list);
        mTvTermsConditions = (TextView)findViewById(R.id.main_about_terms);
        mTvOpenSourceLicense = (TextView)findViewById(R.id.main_about_opensource);

        mBtnUpdate.setTypeface(mRobotoTypeface);
        mTvTermsConditions.setTypeface(mRobotoTypeface);
        mTvOpenSourceLicense.setTypeface(mRobotoTypeface);

        // Wrapping the strings in u tags and passing them through Html.fromHtml underlines the two
        // link texts.
        mTvTermsConditions.setText(Html.fromHtml("<u>" + getResources().getString(R.string.main_about_terms) + "</u>"));
        mTvOpenSourceLicense.setText(Html.fromHtml("<u>" + getResources().getString(R.string.main_about_opensource) + "</u>"));

        // 003. 서비스 리스트를 가져온다.
        mAvailableServices = settingPreferenceManager.getFinalDeterminedServiceList();

        // 005. 가동되는 hub 리스트 View를 설정한다.
        mSeperatorLine = (ImageView)findViewById(R.id.main_about_seperator_line);

        // A NameNotFoundException while reading this app's own version skips the remaining version
        // texts and the version description.
        try
        {
            mTvAboutStore.setTypeface(mRobotoTypeface);

            // The displayed app version is the versionName of this package.
            mTvAboutVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            mTvAboutVersion.setTypeface(mRobotoTypeface);

            mTvAboutVersionDescription.setText(R.string.main_about_latestversion);
            mTvAboutVersionDescription.setTypeface(mRobotoTypeface);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // getHubVersionInfo needs mAvailableServices and mSeperatorLine, which are both set above.
        getHubVersionInfo();

        // 006. 업데이트 버튼 비활성화 및 Listener Register,
        mBtnUpdate.setEnabled(false);

        // One shared listener handles all three clickable views and tells them apart by view ID.
        mBtnUpdate.setOnClickListener(mOnClickListener);
        mTvTermsConditions.setOnClickListener(mOnClickListener);
        mTvOpenSourceLicense.setOnClickListener(mOnClickListener);

        // The popup stays up until parseResponseMetaData dismisses it at the end of the country
        // search or update check chain.
        showLoadingPopUp();

        // Runs off the UI thread because waiting on the latch blocks until the content provider
        // reports ready.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Content Provider가 준비될 때까지 대기한 뒤 국가 검색을 요청한다.
                if(mContentProviderIsReadySignal != null)
                {
                    try
                    {
                        Log.i(LOG_TAG, "mContentProviderIsReadySignal.await();");
                        // An interrupt is only logged, and the country search request still goes
                        // out.
                        mContentProviderIsReadySignal.await();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // The ID is stored so parseResponseMetaData can recognize the matching response.
                mRequestCountrySearch = requestCountrySearch();

            }

        }).start();
    }

    /* ******************************************************************************
    *
    * 이벤트 처리 관련 Listener, Receiver 멤버 변수
    *
    ** ****************************************************************************/

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        // Builds a fresh intent for each click and starts the update screen, the account terms
        // screen or the license screen depending on which view was pressed.
        @Override
        public void onClick(View v)
        {
            // When Utils.isPressedMultiKey() reports true the click is ignored and no intent is
            // built.
            if(Utils.isPressedMultiKey())return;

            Intent intent = new Intent();

            switch(v.getId())
            {
                // The update intent names only an action, so the system resolves which activity
                // handles it.
                case R.id.main_about_update :

                    InstallManager installManager = InitializeManager.createInstallManager();
                    MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
                    intent.setAction("com.sec.everglades.update.launch");
                    // Every value placed in this intent, including the country URL, the JSON of
                    // updatable packages and the device codes, is passed through AES.EC first.
                    intent.putExtra("intent_result_countryurl", AES.EC(installManager.getSamsungAppsCountryServerAdminUrl()));
                    // getUpdatablePackageInfo(true) gives the list the update check filled in,
                    // converted to JSON by SupportUtil.
                    intent.putExtra("intent_result_installationinfo", AES.EC(SupportUtil.getJsonFromInstallPackageArr(installManager.getUpdatablePackageInfo(true))));
                    intent.putExtra("intent_result_mcc", AES.EC(mobileCodeManager.getMCC()));
                    intent.putExtra("intent_result_mnc", AES.EC(mobileCodeManager.getMNC()));
                    intent.putExtra("intent_result_csc", AES.EC(mobileCodeManager.getCSC()));
                    intent.putExtra("intent_result_modelname", AES.EC(mobileCodeManager.getModelName()));
                    intent.putExtra("intent_result_uniquedeviceid", AES.EC(mobileCodeManager.getDeviceUniqueId()));
                    intent.putExtra("intent_result_deviceserial", AES.EC(mobileCodeManager.getDeviceSerial()));
                    intent.putExtra("intent_result_sdklevel", AES.EC(mobileCodeManager.getSDKLevel()));
                    intent.putExtra("intent_result_samsungappsversion", AES.EC(installManager.getSamsungAppsPackageVersion()));

                    intent.putExtra("from_where", AES.EC(1115));

                    // Marks the extras as encoded so the receiving screen can treat them that way.
                    intent.putExtra("intent_result_encrypted", true);

                    startActivity(intent);
                    break;

                // Opens the terms and conditions in the external account app's AccountView with
                // the request-terms account mode.
                case R.id.main_about_terms :
                    // Without a network connection a long toast with a string resource is shown
                    // instead and no activity is started.
                    if (Utils.isNetworkAvailable(mContext))
                    {
                        intent.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView");
                        intent.putExtra("client_id", "YOUR_CLIENT_ID");
                        intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                        intent.putExtra("account_mode", "REQUEST_TNC");

                        // Result code 2222 is not handled in onActivityResult, so the result is
                        // ignored.
                        startActivityForResult(intent, 2222);
                    }
                    else
                    {
                        Toast.makeText(mContext, getResources().getString(2131230759),	Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.main_about_opensource :
                    // Opens OpensourceActivity under request code 5004; like 2222, its result
                    // falls outside the codes onActivityResult handles.
                    intent.setClass(mContext, OpensourceActivity.class);
                    startActivityForResult(intent, 5004);
                    break;
                default :
                    // Nothing to do, do nothing and skip!!

                    break;
            }
        }

    };

    /* ******************************************************************************
    *
    * 필수 Override Method
    *
    ** ****************************************************************************/


    @Override
    protected void parseResponseMetaData(Bundle data)
    {
        // 001. 객체 준비
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
        // Handles content provider callbacks in three cases: the ready signal releases the latch;
        // a country search response saves the country URL and sends the update check; an update
        // check response stores per-package update data and sets the update button. An empty
        // bundle does nothing.
        InstallManager installManager = InitializeManager.createInstallManager();

        // 002. MetaData가 있는지 검사
        if(!data.isEmpty())
        {
            // The ready message carries no request ID, so it is handled before any ID matching.
            if(data.getBoolean("com.sec.everglades.contentProvider.ready"))
            {
                Log.i(LOG_TAG, "ContentProvider is ready");

                // The latch exists only when the service was unbound in onCreate, so the null
                // check avoids counting down something never created.
                if(mContentProviderIsReadySignal != null)
                {
                    mContentProviderIsReadySignal.countDown();
                }
            }
            else
            {
                // 003. MetaData를 받아옴
                RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);

                // 004. 국가 검색 요청에 대한 반응이면
                if(contentProviderManager.checkReqestId(reqMessage, mRequestCountrySearch))
                {
                    Log.i(LOG_TAG, "mRequestCountrySearch");

                    // 005. Country API 위한 RSP_MSG_RESULT가 true라면
                    if(data.getBoolean("response_msg"))
                    {
                        // The response payload is fetched from ContentRepository by the same
                        // request ID, not from the incoming bundle.
                        Bundle b = (Bundle)ContentRepository.getData(mRequestCountrySearch);

                        if(b != null && b.containsKey("samsungapps_errorcode"))
                        {
                            String errorCode = b.getString("samsungapps_errorcode");

                            // Error code "0" is the only success case; any other code, or a
                            // missing code, ends the chain and closes the popup.
                            if("0".equals(errorCode))
                            {
                                installManager.setSamsungAppsCountryServerAdminUrl(b.getString("samsungapps_countryurl"));
                                // The popup is left open here because the update check response
                                // closes it.
                                mRequestUpdateCheck = requestUpdateCheck();
                            }
                            else
                            {
                                dismissLoadingPopUp();
                            }
                        }
                        else
                        {
                            dismissLoadingPopUp();
                        }
                    }
                    else
                    {
                        Log.i(LOG_TAG, "mRequestCountrySearch, RSP_MSG_RESULT) == false");
                        dismissLoadingPopUp();
                    }
                }
                else if(contentProviderManager.checkReqestId(reqMessage, mRequestUpdateCheck))
                {
                    Log.i(LOG_TAG, "mRequestUpdateCheck");

                    if(data.getBoolean("response_msg"))
                    {
                        Bundle b = (Bundle)ContentRepository.getData(mRequestUpdateCheck);

                        if(b != null && b.containsKey("samsungapps_errorcode"))
                        {
                            String errorCode = b.getString("samsungapps_errorcode");

                            // A non-zero error code on the update check still falls through to the
                            // dismiss below, leaving the texts and button unchanged.
                            if("0".equals(errorCode))
                            {
                                ArrayList<InstalledPackageInfo_New> newInstalledPackageInfos = b.getParcelableArrayList("samsungapps_update_information");

                                // An empty list resets the screen to latest-version with the
                                // button disabled.
                                if(newInstalledPackageInfos.size() > 0)
                                {
                                    for(InstalledPackageInfo_New newInstalledPackageInfo : newInstalledPackageInfos)
                                    {
                                        // Each returned entry is written into the install manager,
                                        // so the following updatable query reflects this response.
                                        installManager.setUpdateInformation(
                                                newInstalledPackageInfo.packageName,
                                                newInstalledPackageInfo.updatable,
                                                newInstalledPackageInfo.downloadUrl,
                                                newInstalledPackageInfo.contentSize,
                                                newInstalledPackageInfo.uploadedPackageVersion);
                                    }

                                    // Even with entries returned, the button is enabled only if at
                                    // least one package is marked updatable; otherwise the initial
                                    // latest-version state remains.
                                    if(installManager.getUpdatablePackageInfo(true).size() > 0)
                                    {
                                        mTvAboutVersionDescription.setText(R.string.main_about_newversion);
                                        mBtnUpdate.setEnabled(true);
                                    }
                                }
                                else
                                {
                                    mTvAboutVersionDescription.setText(R.string.main_about_latestversion);
                                    mBtnUpdate.setEnabled(false);
                                }
                            }
                        }

                        // Reached after any update check payload, successful or not, so the
                        // loading popup always closes once this response arrives.
                        dismissLoadingPopUp();
                    }
                    else
                    {
                        Log.i(LOG_TAG, "mRequestUpdateCheck, RSP_MSG_RESULT) == false");
                        dismissLoadingPopUp();
                    }
                }
            }
        }
    }

    /**
     * No image requests are made from this screen, so image responses are ignored.
     */
    @Override
    protected void parseResponseImageData(long reqImgId, String imageUrl)
    {

    }

    /* ******************************************************************************
     *
     * 추가 액션을 필요로 하는 override method들(필요할 경우 추출해서 사용할 것)
     *
     * ****************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
        // Result of the country code screen opened from onCreate when no store URL was set.
        case 1308 :
            // The screen counts as successful only if it returned the server URL extra; a null
            // intent counts as a failure.
            if (data != null && data.hasExtra("intent_result_everglades_serverurl"))
            {
                // On this path mContentProviderIsReadySignal was never created, so the thread in
                // initialize() requests the country search without waiting.
                Log.v(LOG_TAG, "ServerUrl!! : " + data.getStringExtra("intent_result_everglades_serverurl"));

                // 4-1. 서버 URL을 정상적으로 가져왔다면 이 Activity 내부 절차들을 진행하고,
                initialize();
            }
            else
            {
                // 4-2. 서버 URL을 정상적으로 가져오지 못했다면 로그만 남긴다.
                Log.en(LOG_TAG, "Server URL was not returned!!");
            }
            // Other request codes, such as 2222 and 5004, end up here with no action.
            break;
        }
    }


    /**
     * Sign-in results are not used by this screen, so this override is left empty.
     */
    @Override
    protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage)
    {

    }

}
