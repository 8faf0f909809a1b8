/*
 * Screen for editing the images and videos attached to a point of interest, identified by a typed
 * name, ID or both. On start it fetches every POI's image list and flags from the server, then
 * every POI's video list, into maps keyed by name, by ID and by a combined name|ID key.
 * refreshSelectedPoi copies the entries for the typed POI into the working lists imageUrls and
 * videoUrls and sets the two checkboxes. URLs can be typed in, or files can be picked or captured
 * through activity-result launchers, turned into local files and uploaded, and an uploaded URL is
 * appended and saved at once. Saving images sends the working list, both checkbox values and the
 * access code, tries up to three times and reloads the caches on success; saving videos sends the
 * video list once.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bridge2.PlaceResponseParser;
import app.core.PermissionHelper;
import app.http2.Response;
import app.http2.StringCallback;
import app.map.ServerApi;

/**
 * POI رەسىملىرىنى باشقۇرۇش
 */
public class PoiImageManagementActivity extends AppCompatActivity {
    
    /**
     * Filled by initViews from the layout; each may be null if the layout lacks its id, which is
     * why most uses check for null first.
     */
    public EditText poiNameInput, poiIdInput, imageUrlInput, videoUrlInput;
    public Button addImageButton, saveButton, selectImageButton, addVideoButton, selectVideoButton;
    public CheckBox disableBaiduCheckbox;
    public CheckBox putCustomFirstCheckbox;
    public TextView currentPoiNameView, currentPoiIdView;
    public LinearLayout currentImagesContainer;
    public LinearLayout currentVideosContainer;
    
    /**
     * Working lists for the POI currently shown. Rows, deletes, uploads and saves all read or
     * change them, and refreshSelectedPoi and loadVideosForSelectedPoi rebuild them from the
     * caches, which drops any edits not yet saved.
     */
    public List<String> imageUrls = new ArrayList<>();
    public List<String> videoUrls = new ArrayList<>();
    /**
     * Snapshot of the trimmed inputs taken by refreshSelectedPoi; the upload and save paths read
     * the input fields again rather than these.
     */
    public String currentPoiName, currentPoiId;
    /**
     * Null when the launching intent carried no access_code extra; savePoiImages then sends an
     * empty string.
     */
    public String accessCode; // 启动时传入，保存图片时一并提交
    
    // 缓存所有POI的图片列表
    public Map<String, List<String>> imageUrlsByPoi = new HashMap<>();
    // 缓存所有POI的视频列表
    public Map<String, List<String>> videoUrlsByPoi = new HashMap<>();
    // 缓存百度图片禁用状态（按 poi 的组合 key）
    public Map<String, Boolean> disableBaiduByPoi = new HashMap<>();
    // 缓存自定义图片优先状态
    public Map<String, Boolean> putCustomFirstByPoi = new HashMap<>();
    
    // رەسىم تاللاش ئۈچۈن
    public androidx.activity.result.ActivityResultLauncher<Intent> pickImageLauncher;
    public androidx.activity.result.ActivityResultLauncher<Intent> capturePhotoLauncher;
    /**
     * Content URI given to the camera as its output target; it is kept across recreation through
     * onSaveInstanceState so the capture callback can still find the photo.
     */
    public Uri pendingPhotoUri;
    
    // 视频选择/拍摄
    public androidx.activity.result.ActivityResultLauncher<Intent> pickVideoLauncher;
    public androidx.activity.result.ActivityResultLauncher<Intent> captureVideoLauncher;
    /**
     * File and URI of the video being recorded; the capture callback uploads pendingVideoFile only
     * if the camera left it on disk.
     */
    public File pendingVideoFile;
    public Uri pendingVideoUri;
    
    // 静态方法，用于从其他Activity启动
    public static void start(Activity activity, String poiName, String poiId) {
        // Delegates with no access code, so the started screen reads null for access_code.
        start(activity, poiName, poiId, null);
    }

    public static void start(Activity activity, String poiName, String poiId, String accessCode) {
        Intent intent = new Intent(activity, PoiImageManagementActivity.class);
        // Blank values are not put in the intent; initViews treats a missing extra (null) and an
        // empty one alike through TextUtils.isEmpty.
        if (!TextUtils.isEmpty(poiName)) {
            intent.putExtra("poi_name", poiName);
        }
        if (!TextUtils.isEmpty(poiId)) {
            intent.putExtra("poi_id", poiId);
        }
        if (!TextUtils.isEmpty(accessCode)) {
            intent.putExtra("access_code", accessCode);
        }
        activity.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_image_management);
        // Restored before initViews registers the launchers, so a capture result delivered after
        // the activity was recreated still finds the photo URI.
        if (savedInstanceState != null) {
            pendingPhotoUri = savedInstanceState.getParcelable("pending_photo_uri");
        }
        
        // 初始化视图
        initViews();

        // 初始化Map（必须在loadPoiImages之前，因为loadPoiImages使用了它们）
        initMaps();

        // 应用双语言标签
        applyLanguageLabels();

        // 加载所有POI的图片数据（网络请求可能会触发UI刷新）
        loadPoiImages();
    }
    
    /**
     * Binds views and click handlers, registers the four activity-result launchers and seeds the
     * inputs from the intent extras. It runs from onCreate before any server data has arrived, so
     * the first refresh here can only show empty lists; loadPoiImages refreshes again once data
     * comes back.
     */
    public final void initViews() {
        // 返回按钮
        View backButton = findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClicked(v));
        }
        
        // 输入框
        poiNameInput = findViewById(R.id.poi_name_input);
        poiIdInput = findViewById(R.id.poi_id_input);
        imageUrlInput = findViewById(R.id.image_url_input);
        videoUrlInput = findViewById(R.id.video_url_input);
        
        // 按钮
        addImageButton = findViewById(R.id.add_image_button);
        saveButton = findViewById(R.id.save_button);
        selectImageButton = findViewById(R.id.select_image_button);
        addVideoButton = findViewById(R.id.add_video_button);
        selectVideoButton = findViewById(R.id.select_video_button);
        disableBaiduCheckbox = findViewById(R.id.disable_baidu_checkbox);
        putCustomFirstCheckbox = findViewById(R.id.put_custom_first_checkbox);
        
        // 显示当前POI信息
        currentPoiNameView = findViewById(R.id.current_poi_name);
        currentPoiIdView = findViewById(R.id.current_poi_id);
        
        // 图片容器
        currentImagesContainer = findViewById(R.id.current_poi_images_container);
        currentVideosContainer = findViewById(R.id.current_poi_videos_container);
        
        // 设置按钮点击事件
        if (addImageButton != null) {
            addImageButton.setOnClickListener(v -> onAddImageUrlClicked(v));
        }
        
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> onSaveClicked(v));
        }
        
        if (selectImageButton != null) {
            selectImageButton.setOnClickListener(v -> onSelectImageClicked(v));
        }
        
        if (addVideoButton != null) {
            addVideoButton.setOnClickListener(v -> onAddVideoUrlClicked(v));
        }
        if (selectVideoButton != null) {
            selectVideoButton.setOnClickListener(v -> onSelectVideoClicked(v));
        }
        
        // 注册图片选择/拍摄 Launcher
        registerImageLaunchers();
        // Both registrations happen during onCreate, as registerForActivityResult requires them
        // before the activity is started; registering later throws IllegalStateException.
        registerVideoLaunchers();
        
        // POI名称输入框失去焦点时自动刷新
        if (poiNameInput != null) {
            // Leaving either field reloads the cached lists and flags for whatever name and ID are
            // now typed, replacing the shown lists and any unsaved changes to them.
            poiNameInput.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    refreshSelectedPoi();
                }
            });
        }
        
        // POI ID输入框失去焦点时自动刷新
        if (poiIdInput != null) {
            poiIdInput.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    refreshSelectedPoi();
                }
            });
        }

        // دەسلەپتىكى POI نى ئىنتېنتتىن ئوقۇيمىز
        String poiName = getIntent().getStringExtra("poi_name");
        String poiId = getIntent().getStringExtra("poi_id");
        accessCode = getIntent().getStringExtra("access_code");

        if (!TextUtils.isEmpty(poiName)) {
            // Setting text does not move focus, so the focus listeners above do not fire here; the
            // explicit refresh below does that job.
            poiNameInput.setText(poiName);
        }
        if (!TextUtils.isEmpty(poiId)) {
            poiIdInput.setText(poiId);
        }

        // 初始显示当前POI
        if (currentPoiNameView != null) {
            // A fixed placeholder text is shown when the value is blank; refreshSelectedPoi
            // applies the same rule later.
            currentPoiNameView.setText(TextUtils.isEmpty(poiName) ? "يوق" : poiName);
        }
        if (currentPoiIdView != null) {
            currentPoiIdView.setText(TextUtils.isEmpty(poiId) ? "يوق" : poiId);
        }

        // 有初始POI时刷新显示
        if (!TextUtils.isEmpty(poiName) || !TextUtils.isEmpty(poiId)) {
            // The caches are still empty at this point, so this sets the labels and shows the
            // empty-list rows and unchecked boxes.
            refreshSelectedPoi();
        }
        
        if (TextUtils.isEmpty(accessCode)) {
            // accessCode 为空时保存传空字符串
        }
    }
    
    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        if (pendingPhotoUri != null) outState.putParcelable("pending_photo_uri", pendingPhotoUri);
    }
    
    private void onAddImageUrlClicked(View v) {
        addImageUrl();
    }
    
    private void onSaveClicked(View v) {
        savePoi();
    }
    
    private void onSelectImageClicked(View v) {
        showImageSourceDialog();
    }
    
    private void onAddVideoUrlClicked(View v) {
        addVideoUrl();
    }
    
    private void onSelectVideoClicked(View v) {
        showVideoSourceDialog();
    }
    
    // رەسىم تاللاش ئۈچۈن Launcher نى تىزىملاشتۇرۇش
    public final void registerImageLaunchers() {
        pickImageLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public void onActivityResult(androidx.activity.result.ActivityResult result) {
                    // Gallery result: the chosen item arrives as the data URI of the returned
                    // intent; a cancelled pick or a missing intent ends here without a message.
                    if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
                    Uri imageUri = result.getData().getData();
                    if (imageUri != null) uploadImage(imageUri);
                }
            }
        );
        
        capturePhotoLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public void onActivityResult(androidx.activity.result.ActivityResult result) {
                    // The camera returns no usable data intent because the output location was
                    // given up front through EXTRA_OUTPUT, so the callback relies on
                    // pendingPhotoUri set by launchCamera.
                    if (result.getResultCode() != RESULT_OK) return;
                    if (pendingPhotoUri != null) uploadImage(pendingPhotoUri);
                }
            }
        );
    }
    
    // 注册视频选择/拍摄 Launcher
    public final void registerVideoLaunchers() {
        pickVideoLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
                Uri videoUri = result.getData().getData();
                // Picked videos go through handleVideoUri, which turns the URI into a readable
                // local file before uploading.
                if (videoUri != null) handleVideoUri(videoUri);
            }
        );
        
        captureVideoLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() != RESULT_OK) return;
                // The recorded file is uploaded directly; if the camera wrote nothing, exists() is
                // false and nothing happens.
                if (pendingVideoFile != null && pendingVideoFile.exists())
                    uploadVideo(pendingVideoFile);
            }
        );
    }
    
    // 图片：来源选择
    public final void showImageSourceDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("رەسىم تاللاش");
        String[] options = new String[]{"كامېرا", "گالېرېيى"};
        // which is the tapped index into options: 0 is the first entry and starts the camera path,
        // 1 is the second and opens the gallery.
        builder.setItems(options, (dialog, which) -> {
            if (which == 0) captureImageWithPermission();
            else if (which == 1) pickImageFromGallery();
        });
        builder.show();
    }

    // كامېرا ئۈچۈن رۇخسەت تەلەپ قىلىمىز
    public final void captureImageWithPermission() {
        // When the permission is missing, the method returns at once and the camera starts only
        // inside the request callback, and only if every requested permission was granted;
        // otherwise a toast is shown.
        if (!PermissionHelper.isCameraGranted(this)) {
            PermissionHelper.cameraPermissions(this).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) launchCamera();
                else showToast("كامېرا رۇخسىتى كېرەك");
            });
            return;
        }
        launchCamera();
    }

    // كامېرا ئاچىمىز
    public final void launchCamera() {
        try {
            Intent f = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Timestamped name under the app's external files directory, so each capture gets its
            // own file.
            File photo = new File(getExternalFilesDir(null), "poi_image_" + System.currentTimeMillis() + ".jpg");
            // getUriForFile throws IllegalArgumentException when no FileProvider with this
            // authority covers the path; the catch below turns that and any launch failure into a
            // toast.
            pendingPhotoUri = androidx.core.content.FileProvider.getUriForFile(
                this, getPackageName() + ".fileprovider", photo);
            f.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
            capturePhotoLauncher.launch(f);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("كامېرا ئېچىش مەغلۇپ بولدى");
        }
    }

    // گالېرېيىدىن تاللاش
    public final void pickImageFromGallery() {
        // ACTION_PICK on the external images collection; the chosen item is handled by the
        // pickImageLauncher callback.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageLauncher.launch(i);
    }
    
    // 视频：来源选择
    public final void showVideoSourceDialog() {
        androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(this);
        b.setTitle("ۋېدىيو تاللاش");
        String[] opts = new String[]{"كامېرا", "گالېرېيى"};
        b.setItems(opts, (d, w) -> {
            if (w == 0) captureVideoWithPermission();
            else if (w == 1) pickVideoFromGallery();
        });
        b.show();
    }

    // 视频：拍摄流程（含权限）
    public final void captureVideoWithPermission() {
        // Same permission flow as for photos, ending in launchVideoCamera.
        if (!PermissionHelper.isCameraGranted(this)) {
            PermissionHelper.cameraPermissions(this).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) launchVideoCamera();
                else showToast("كامېرا رۇخسىتى كېرەك");
            });
            return;
        }
        launchVideoCamera();
    }

    public final void launchVideoCamera() {
        try {
            // File and URI are stored before launching so the capture callback can check the file
            // afterwards.
            pendingVideoFile = new File(getExternalFilesDir(null), "poi_video_" + System.currentTimeMillis() + ".mp4");
            pendingVideoUri = androidx.core.content.FileProvider.getUriForFile(
                this, getPackageName() + ".fileprovider", pendingVideoFile);
            Intent i = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
            i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, pendingVideoUri);
            // Quality 1 asks the camera app for high quality; 0 would ask for low.
            i.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
            captureVideoLauncher.launch(i);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("ۋېدىيو كامېرا ئېچىش مەغلۇپ بولدى");
        }
    }

    // 视频：从相册选择
    public final void pickVideoFromGallery() {
        // ACTION_PICK on the external video collection; the result goes to pickVideoLauncher and
        // then handleVideoUri.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        pickVideoLauncher.launch(i);
    }

    // 视频：处理选择的 Uri
    public final void handleVideoUri(Uri uri) {
        // A null or missing file ends in a toast pointing to the URL input instead, and no upload
        // is started.
        File tmp = resolveVideoFile(uri);
        if (tmp != null && tmp.exists()) uploadVideo(tmp);
        else showToast("ۋېدىيو ھۆججىتى ئوقۇلالمايدۇ. URL ئۇسۇلىنى سىناڭ ياكى باشقا ۋېدىيو تاللاڭ.");
    }
    
    // Android 10+ 直接复制到缓存
    public final File resolveVideoFile(Uri uri) {
        try {
            // From Android 10 the stream is copied into the cache directory under a timestamped
            // .mp4 name, so the upload does not depend on a filesystem path; older versions try
            // the media store path instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                File out = new File(getCacheDir(), "poi_video_upload_" + System.currentTimeMillis() + ".mp4");
                try (java.io.InputStream in = getContentResolver().openInputStream(uri);
                     java.io.FileOutputStream fos = new java.io.FileOutputStream(out)) {
                    // openInputStream can return null for some providers; returning null here
                    // makes handleVideoUri show its toast.
                    if (in == null) return null;
                    byte[] buf = new byte[8192];
                    int n; while ((n = in.read(buf)) != -1) fos.write(buf, 0, n);
                }
                return out;
            } else {
                // Android 9 及以下，尝试用 _data 直接路径
                String p = getFilePathQuietly(uri);
                if (p != null) {
                    File f = new File(p);
                    if (f.exists()) return f;
                }
                return null;
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException from the resolver or an IOException while
            // copying, becomes null.
            return null;
        }
    }
    
    // 添加视频URL
    public final void addVideoUrl() {
        String url = videoUrlInput != null ? videoUrlInput.getText().toString().trim() : "";
        if (TextUtils.isEmpty(url)) {
            showToast("ۋېدىيو URL نى كىرگۈزۈڭ");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            showToast("توغرا URL كىرگۈزۈڭ (http:// ياكى https:// بىلەن باشلىنىشى كېرەك)");
            return;
        }
        // Added only to the local list; the server gets it on the next savePoi, whereas uploaded
        // videos are saved at once.
        videoUrls.add(url);
        videoUrlInput.setText("");
        refreshVideoList();
        showToast("ۋېدىيو قوشۇلدى");
    }
    
    // 上传视频文件
    public final void uploadVideo(File file) {
        try {
            showToast("ۋېدىيو يۈكلەۋاتىدۇ...");
            // The request is asynchronous. Every outcome is shown through runOnUiThread, and on
            // status 1 the returned video_url is appended and, if a name or ID is typed, the whole
            // video list is saved for that POI.
            ServerApi.uploadVideoToServer(file, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String body = response != null ? response.body() : null;
                        if (body == null || body.isEmpty()) { runOnUiThread(() -> showToast("سېرۋېر جاۋابى بوش")); return; }
                        // Status 1 means success; any other value shows the server's message, or
                        // the given default when there is none.
                        int status = PlaceResponseParser.serverStatus(body);
                        if (status == 1) {
                            final String url = PlaceResponseParser.optDataStringField(body, "video_url");
                            if (url == null) { runOnUiThread(() -> showToast("ۋېدىيو URL ئېلىش مەغلۇپ بولدى")); return; }
                            runOnUiThread(() -> {
                                videoUrls.add(url); refreshVideoList(); showToast("ۋېدىيو يۈكلەندى");
                                // Inputs are read when the response arrives, so the video is saved
                                // for whichever POI is typed at that moment, not the one shown
                                // when the upload began.
                                String poiName = poiNameInput != null ? poiNameInput.getText().toString().trim() : "";
                                String poiId = poiIdInput != null ? poiIdInput.getText().toString().trim() : "";
                                if (!TextUtils.isEmpty(poiName) || !TextUtils.isEmpty(poiId)) savePoiVideos(poiName, poiId);
                            });
                        } else {
                            String msg = PlaceResponseParser.serverMessage(body, "ۋېدىيو يۈكلەش مەغلۇپ بولدى");
                            runOnUiThread(() -> showToast(msg));
                        }
                    } catch (Exception e) {
                        runOnUiThread(() -> showToast("يۈكلەش مەغلۇپ: " + e.getMessage()));
                    }
                }
                @Override public void onError(Response<String> response) {
                    String err = response != null && response.getException() != null ? response.getException().getMessage() : "سېرۋېر ئۇلىنىش مەغلۇپ";
                    runOnUiThread(() -> showToast("ۋېدىيو يۈكلەش مەغلۇپ: " + err));
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here; failures during the
            // request arrive in onError.
            showToast("ۋېدىيو يۈكلەش مەغلۇپ بولدى");
        }
    }
    
    // رەسىم يۈكلەش نەتىجىنى بىر تەرەپ قىلىمىز
    // 拿到 URI 后复制到缓存再上传
    public final void uploadImage(Uri uri) {
        try {
            showToast("رەسىم يۈكلەۋاتىدۇ...");
            // The upload takes a File, so the URI is first turned into one: copied into the cache
            // on Android 10+, resolved by path on older versions.
            File file = copyImageToCache(uri);
            if (file == null || !file.exists()) {
                showToast("رەسىم ھۆججىتى ئوقۇلالمايدۇ. رەسىم URL ئۇسۇلىنى سىناڭ ياكى باشقا رەسىم تاللاڭ.");
                return;
            }
            ServerApi.uploadImageToServer(file, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String body = response != null ? response.body() : null;
                        if (body == null || body.isEmpty()) {
                            runOnUiThread(() -> showToast("سېرۋېر جاۋابى بوش"));
                            return;
                        }
                        int status = PlaceResponseParser.serverStatus(body);
                        if (status == 1) {
                            String imageUrl = PlaceResponseParser.optDataStringField(body, "image_url");
                            if (imageUrl == null) {
                                runOnUiThread(() -> showToast("رەسىم URL ئېلىش مەغلۇپ بولدى"));
                                return;
                            }
                            runOnUiThread(() -> {
                                // The new URL is appended, and the full image list is saved
                                // straight away when a name or ID is present, so an upload needs
                                // no separate press of save.
                                imageUrls.add(imageUrl);
                                refreshImageList();
                                showToast("رەسىم يۈكلەندى");
                                String poiName = poiNameInput != null ? poiNameInput.getText().toString().trim() : "";
                                String poiId = poiIdInput != null ? poiIdInput.getText().toString().trim() : "";
                                if (!TextUtils.isEmpty(poiName) || !TextUtils.isEmpty(poiId)) {
                                    savePoiImages(poiName, poiId);
                                }
                            });
                        } else {
                            String msg = PlaceResponseParser.serverMessage(body, "يۈكلەش مەغلۇپ بولدى");
                            runOnUiThread(() -> showToast(msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> showToast("يۈكلەش مەغلۇپ بولدى: " + e.getMessage()));
                    }
                }
                @Override
                public void onError(Response<String> response) {
                    // The exception's message is preferred; with no response or no exception a
                    // fixed connection text is used.
                    String err = response != null && response.getException() != null ? response.getException().getMessage() : "سېرۋېر ئۇلىنىش مەغلۇپ";
                    runOnUiThread(() -> showToast("يۈكلەش مەغلۇپ: " + err));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("يۈكلەش مەغلۇپ بولدى");
        }
    }
    
    /**
     * Maps an HTTP status to a fixed message: 404 and 500 get their own text, 0 (what callers pass
     * when there is no response) gets the connection text, and every other code gets the generic
     * one.
     */
    public static String describeErrorCode(int code) {
        if (code == 404) return "ھۆججەت تېپىلمىدى (poi_images.php / poi_videos.php يۈكلىنىشى كېرەك)";
        if (code == 500) return "سېرۋېر خاتالىقى (config.php ياكى DB تەكشۈرۈڭ)";
        if (code == 0) return "تور ئۇلىنىش مەغلۇپ";
        return "سېرۋېر ئۇلىنىش مەغلۇپ";
    }
    
    // 添加图片URL
    public final void addImageUrl() {
        // Same checks as addVideoUrl: a blank field or a missing http/https prefix stops with a
        // toast.
        String url = imageUrlInput != null ? imageUrlInput.getText().toString().trim() : "";
        
        if (TextUtils.isEmpty(url)) {
            showToast("رەسىم URL نى كىرگۈزۈڭ");
            return;
        }
        
        // 检查协议
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            showToast("توغرا URL كىرگۈزۈڭ (http:// ياكى https:// بىلەن باشلىنىشى كېرەك)");
            return;
        }
        
        // Local only until a save; the toast echoes the added URL.
        imageUrls.add(url);
        imageUrlInput.setText("");
        refreshImageList();
        showToast("رەسىم قوشۇلدى: " + url);
    }
    
    // Android 10+ 通过 ContentResolver 打开流并写入缓存
    public final File copyImageToCache(Uri uri) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Android 10+：直接从 ContentResolver 打开输入流，复制到应用缓存
                File out = new File(getCacheDir(), "poi_upload_" + System.currentTimeMillis() + ".jpg");
                // Copied in 4096-byte chunks under a timestamped .jpg name; a null stream returns
                // null so uploadImage shows its toast.
                try (java.io.InputStream in = getContentResolver().openInputStream(uri);
                     java.io.FileOutputStream fos = new java.io.FileOutputStream(out)) {
                    if (in == null) return null;
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        fos.write(buf, 0, n);
                    }
                }
                return out;
            } else {
                // Android 9 及以下，尝试用 _data 直接路径
                String p = getFilePath(uri);
                if (p != null) {
                    File f = new File(p);
                    if (f.exists()) return f;
                }
            }
        } catch (Exception e) {
            // Read or copy errors are printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
    
    // 获取POI的唯一key（使用分隔符避免key冲突）
    public final String poiKey(String poiName, String poiId) {
        // Example: name "Park" with ID "42" gives "Park|42", name alone gives "Park", ID alone
        // "42", neither "". The separator keeps name "A1" with ID "2" apart from name "A" with ID
        // "12".
        if (!TextUtils.isEmpty(poiName) && !TextUtils.isEmpty(poiId)) {
            return poiName + "|" + poiId;
        } else if (!TextUtils.isEmpty(poiName)) {
            return poiName;
        } else if (!TextUtils.isEmpty(poiId)) {
            return poiId;
        }
        return "";
    }
    
    // 根据选中的POI名称和ID刷新显示，并加载已保存的图片
    public final void refreshSelectedPoi() {
        // Reads the trimmed inputs, updates the labels, then rebuilds imageUrls from the caches
        // and sets both checkboxes before redrawing the images and reloading videos.
        String poiName = poiNameInput != null ? poiNameInput.getText().toString().trim() : "";
        String poiId = poiIdInput != null ? poiIdInput.getText().toString().trim() : "";
        
        currentPoiName = poiName;
        currentPoiId = poiId;
        
        // 更新UI显示
        if (currentPoiNameView != null) {
            currentPoiNameView.setText(TextUtils.isEmpty(poiName) ? "يوق" : poiName);
        }
        if (currentPoiIdView != null) {
            currentPoiIdView.setText(TextUtils.isEmpty(poiId) ? "يوق" : poiId);
        }
        
        // 加载该POI的图片列表（从缓存）
        imageUrls.clear();
        
        // 按POI名称查找
        if (!TextUtils.isEmpty(poiName) && imageUrlsByPoi.containsKey(poiName)) {
            // Cached lists are copied into imageUrls with addAll, so later edits to imageUrls
            // leave the cached lists unchanged.
            imageUrls.addAll(imageUrlsByPoi.get(poiName));
        }
        
        // 按POI ID查找并合并
        if (!TextUtils.isEmpty(poiId) && imageUrlsByPoi.containsKey(poiId)) {
            // Merge example: the cache holds [a, b] under the name and [b, c] under the ID; the
            // result is [a, b, c], name order first with duplicates skipped.
            if (imageUrls.isEmpty()) {
                imageUrls.addAll(imageUrlsByPoi.get(poiId));
            } else {
                // 合并，去重
                for (String url : imageUrlsByPoi.get(poiId)) {
                    if (!imageUrls.contains(url)) {
                        imageUrls.add(url);
                    }
                }
            }
        }
        
        // 加载 per-poi 的禁用百度图片开关状态
        String key = poiKey(poiName, poiId);
        // Looks up the combined key; flags are also cached under the name and the ID alone.
        boolean disabled = disableBaiduByPoi.getOrDefault(key, false);
        // Example: typing only "Park" looks up "Park", which loadPoiImages also stores; typing
        // "Park" and "42" looks up "Park|42", and an absent key gives false, leaving the box
        // unchecked.
        if (disableBaiduCheckbox != null) {
            disableBaiduCheckbox.setChecked(disabled);
        }
        if (putCustomFirstCheckbox != null) {
            putCustomFirstCheckbox.setChecked(putCustomFirstByPoi.getOrDefault(key, false));
        }

        // 刷新图片列表显示
        refreshImageList();
        // 刷新视频列表显示
        loadVideosForSelectedPoi();
    }
    
    // 更新视频列表显示
    public final void refreshVideoList() {
        // Every row is rebuilt from videoUrls; an empty list gets one placeholder row instead.
        if (currentVideosContainer == null) return;
        currentVideosContainer.removeAllViews();
        if (videoUrls.isEmpty()) {
            TextView emptyText = new TextView(this);
            emptyText.setText("ۋېدىيو يوق");
            emptyText.setTextSize(14);
            emptyText.setPadding(16, 16, 16, 16);
            currentVideosContainer.addView(emptyText);
        } else {
            for (int i = 0; i < videoUrls.size(); i++) {
                View vrow = buildVideoRow(videoUrls.get(i), i);
                currentVideosContainer.addView(vrow);
            }
        }
    }

    public final void loadVideosForSelectedPoi() {
        // Same lookup and merge as refreshSelectedPoi, but for videos and with no flags; reads the
        // inputs again rather than currentPoiName and currentPoiId.
        String poiName = poiNameInput != null ? poiNameInput.getText().toString().trim() : "";
        String poiId = poiIdInput != null ? poiIdInput.getText().toString().trim() : "";
        videoUrls.clear();
        if (!TextUtils.isEmpty(poiName) && videoUrlsByPoi.containsKey(poiName)) {
            videoUrls.addAll(videoUrlsByPoi.get(poiName));
        }
        if (!TextUtils.isEmpty(poiId) && videoUrlsByPoi.containsKey(poiId)) {
            if (videoUrls.isEmpty()) {
                videoUrls.addAll(videoUrlsByPoi.get(poiId));
            } else {
                for (String u : videoUrlsByPoi.get(poiId)) {
                    if (!videoUrls.contains(u)) videoUrls.add(u);
                }
            }
        }
        refreshVideoList();
    }

    // 刷新图片列表（从缓存）
    public final void refreshImageList() {
        // Clears and redraws all rows, so row positions always match the current list; an empty
        // list gets a single placeholder row.
        if (currentImagesContainer == null) return;
        
        currentImagesContainer.removeAllViews();
        
        if (imageUrls.isEmpty()) {
            TextView emptyText = new TextView(this);
            emptyText.setText("رەسىم يوق");
            emptyText.setTextSize(14);
            emptyText.setPadding(16, 16, 16, 16);
            currentImagesContainer.addView(emptyText);
        } else {
            for (int i = 0; i < imageUrls.size(); i++) {
                // Each row's delete button captures its own position; since the list is redrawn
                // after every removal, the captured positions stay in step with imageUrls.
                final int index = i;
                String url = imageUrls.get(i);
                
                View imageRow = buildImageRow(url, index);
                currentImagesContainer.addView(imageRow);
            }
        }
    }
    
    /**
     * 通过 _data 列获取文件路径，失败时打印异常并返回 Uri 路径
     */
    public final String getFilePath(Uri uri) {
        // Queries the _data column for the URI and returns its value, which can itself be null;
        // with a null cursor, no row or an exception it falls back to uri.getPath().
        try {
            // 尝试从Uri获取文件路径
            String[] projection = { android.provider.MediaStore.Images.Media.DATA };
            android.database.Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 如果无法获取路径，使用Uri路径
        return uri.getPath();
    }
    
    /**
     * 获取文件路径（静默处理异常）
     * 失败时返回 Uri 路径
     */
    public final String getFilePathQuietly(Uri uri) {
        try {
            String[] projection = { android.provider.MediaStore.Images.Media.DATA };
            // Same lookup as getFilePath, but exceptions are swallowed without printing; used by
            // the video path.
            android.database.Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // 静默处理异常，不弹Toast
        }
        return uri.getPath(); // 返回原始Uri路径作为备选
    }
    
    // 构造图片行
    public final View buildImageRow(String url, int index) {
        // Horizontal row: numbered URL text on the left and a delete button on the right, numbered
        // from 1, so index 0 shows as "1. url".
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(16, 12, 16, 12);
        
        TextView urlText = new TextView(this);
        urlText.setText((index + 1) + ". " + url);
        urlText.setTextSize(12);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        );
        // Width 0 with weight 1 lets the text take all space the button leaves; long URLs are cut
        // to two lines with an ending ellipsis.
        urlText.setLayoutParams(textParams);
        urlText.setMaxLines(2);
        urlText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        
        Button deleteButton = new Button(this);
        deleteButton.setText("ئۆچۈر");
        deleteButton.setTextSize(10);
        deleteButton.setPadding(8, 4, 8, 4);
        // Deleting goes through removeImageAt with the index fixed when this row was built.
        deleteButton.setOnClickListener(v -> removeImageAt(index, v));
        
        row.addView(urlText);
        row.addView(deleteButton);
        
        return row;
    }

    public final View buildVideoRow(String url, int index) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(16, 12, 16, 12);
        TextView urlText = new TextView(this);
        urlText.setText((index + 1) + ". " + url);
        urlText.setTextSize(12);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        );
        urlText.setLayoutParams(textParams);
        urlText.setMaxLines(2);
        urlText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        Button deleteButton = new Button(this);
        deleteButton.setText("ئۆچۈر");
        deleteButton.setTextSize(10);
        deleteButton.setPadding(8, 4, 8, 4);
        // Deleting goes through removeVideoAt with the index fixed when this row was built.
        deleteButton.setOnClickListener(v -> removeVideoAt(index, v));
        row.addView(urlText);
        row.addView(deleteButton);
        return row;
    }

    private void removeVideoAt(int index, View button) {
        // Removes from the local list only; no save is triggered here, so the server list changes
        // on the next savePoi.
        videoUrls.remove(index);
        refreshVideoList();
        showToast("ۋېدىيو ئۆچۈرۈلدى");
    }
    
    private void removeImageAt(int index, View button) {
        // After removing and redrawing, the remaining list is saved at once if a name or ID is
        // typed, so a delete reaches the server without pressing save.
        imageUrls.remove(index);
        refreshImageList();
        showToast("رەسىم ئۆچۈرۈلدى");
        // 删除后自动保存
        String poiName = poiNameInput != null ? poiNameInput.getText().toString().trim() : "";
        String poiId = poiIdInput != null ? poiIdInput.getText().toString().trim() : "";
        if (!TextUtils.isEmpty(poiName) || !TextUtils.isEmpty(poiId)) {
            savePoiImages(poiName, poiId);
        }
    }
    
    /**
     * 重试保存POI图片，超过3次后放弃
     */
    public final void savePoiImagesWithRetry(String poiName, String poiId, int attempt) {
        // Trace: attempt 1 fails and schedules 2, attempt 2 fails and schedules 3, attempt 3 fails
        // and calls this with 4, which only shows the final toast. So at most three requests are
        // made; the toast reports how many images remain in the local list.
        if (attempt > 3) {
            showToast("سېرۋېرغا ساقلاش مەغلۇپ بولدى (3 قېتىم سىنىدى). ئەپ ئىچىدە ساقلاندى: " + imageUrls.size() + " رەسىم");
            return;
        }
        
        // 延迟1秒后重新保存
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            savePoiImages(poiName, poiId, attempt);
        }, 1000);
    }
    
    // 保存POI图片和视频
    public final void savePoi() {
        // At least one of name or ID is required; images and videos are then saved as two
        // independent requests, so one can succeed while the other fails.
        String poiName = poiNameInput != null ? poiNameInput.getText().toString().trim() : "";
        String poiId = poiIdInput != null ? poiIdInput.getText().toString().trim() : "";
        
        if (TextUtils.isEmpty(poiName) && TextUtils.isEmpty(poiId)) {
            showToast("POI نامى ياكى ID نى كىرگۈزۈڭ");
            return;
        }
        
        // 保存图片
        savePoiImages(poiName, poiId);
        // 保存视频
        savePoiVideos(poiName, poiId);
    }
    
    // 保存POI视频
    public final void savePoiVideos(String poiName, String poiId) {
        // Checked again because uploadVideo calls this directly; with neither value a toast
        // explains that one is needed.
        if (TextUtils.isEmpty(poiName) && TextUtils.isEmpty(poiId)) {
            runOnUiThread(() -> showPoiRequiredMessage());
            return;
        }
        
        // With no videos in the list, no request is made.
        if (videoUrls == null || videoUrls.isEmpty()) {
            return;
        }
        
        ServerApi.savePoiVideosToServer(poiName, poiId, videoUrls, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String res = response != null ? response.body() : null;
                    if (res != null && !res.isEmpty()) {
                        int status = PlaceResponseParser.serverStatus(res);
                        if (status == 1) {
                            runOnUiThread(() -> showToast("ۋېدىيولار ساقلاندى: " + videoUrls.size() + " تال"));
                        } else {
                            String msg = PlaceResponseParser.serverMessage(res, "ساقلاش مەغلۇپ");
                            runOnUiThread(() -> showToast(msg));
                        }
                    } else {
                        runOnUiThread(() -> showToast("سېرۋېر جاۋابى بوش"));
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> showToast("ۋېدىيو ساقلاش مەغلۇپ: " + e.getMessage()));
                }
            }
            
            @Override
            public void onError(Response<String> response) {
                // Example: a 404 with no exception gives the prefix, then "404 ", then the 404
                // text; when an exception is present its message replaces the mapped text, and a
                // code of 0 adds no number.
                int code = response != null ? response.code() : 0;
                String msg = describeErrorCode(code);
                if (response != null && response.getException() != null) msg = response.getException().getMessage();
                final String finalMsg = "ۋېدىيو ساقلاش مەغلۇپ: " + (code > 0 ? (code + " ") : "") + msg;
                runOnUiThread(() -> showToast(finalMsg));
            }
        });
    }
    
    private void showPoiRequiredMessage() {
        showToast("POI نامى ياكى ID نى كىرگۈزۈڭ (ۋېدىيو ساقلاش ئۈچۈن)");
    }
    
    public final void savePoiImages(String poiName, String poiId) {
        // Entry point for every image save; it starts the chain at attempt 1.
        savePoiImages(poiName, poiId, 1);
    }

    // attempt 为当前第几次保存，失败时以下一次的次数重试
    private void savePoiImages(String poiName, String poiId, int attempt) {
        // 读取 disable baidu checkbox
        boolean disable = disableBaiduCheckbox != null && disableBaiduCheckbox.isChecked();
        // Both flags are read from the checkboxes when the request is built, not from the caches.
        boolean putCustomFirst = putCustomFirstCheckbox != null && putCustomFirstCheckbox.isChecked();

        String ac = accessCode != null ? accessCode : "";
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String res = response.body();
                    if (res != null && !res.isEmpty()) {
                        int status = PlaceResponseParser.serverStatus(res);
                        if (status == 1) {
                            runOnUiThread(() -> showToast("ساقلاندى (سېرۋېر): " + imageUrls.size() + " رەسىم"));
                            // After a successful save the caches are reloaded from the server,
                            // which ends in refreshSelectedPoi rebuilding imageUrls and the
                            // checkboxes from the fresh data.
                            loadPoiImages();
                        } else {
                            String msg = PlaceResponseParser.serverMessage(res, "سېرۋېرغا ساقلاش مەغلۇپ بولدى");
                            runOnUiThread(() -> showToast(msg));
                            // Each failure path (non-1 status, empty body, exception, transport
                            // error) shows a toast and schedules the next attempt with the same
                            // name and ID.
                            savePoiImagesWithRetry(poiName, poiId, attempt + 1);
                        }
                    } else {
                        runOnUiThread(() -> showToast("سېرۋېرغا ساقلاش مەغلۇپ بولدى (بوش response)"));
                        savePoiImagesWithRetry(poiName, poiId, attempt + 1);
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> showToast("سېرۋېرغا ساقلاش مەغلۇپ بولدى: " + e.getMessage()));
                    savePoiImagesWithRetry(poiName, poiId, attempt + 1);
                }
            }
            
            @Override
            public void onError(Response<String> response) {
                int code = response != null ? response.code() : 0;
                String msg = describeErrorCode(code);
                if (response != null && response.getException() != null) msg = response.getException().getMessage();
                final String finalMsg = "رەسىم ساقلاش مەغلۇپ: " + (code > 0 ? (code + " ") : "") + msg;
                runOnUiThread(() -> showToast(finalMsg));
                savePoiImagesWithRetry(poiName, poiId, attempt + 1);
            }
        };
        // The imageUrls list itself is passed along with both flags and the access code, or an
        // empty string when there is none.
        ServerApi.savePoiImagesToServer(poiName, poiId, imageUrls, disable, putCustomFirst, ac, callback);
    }

    public final void loadPoiImages() {
        // Fetches all POIs' images and flags, refills the three caches, refreshes the typed POI if
        // any, then chains to loadPoiVideos.
        ServerApi.getAllPoiImagesFromServer(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String json = response.body();
                    // The data array and the status are both read from the same body.
                    JSONArray poiImagesArray = PlaceResponseParser.parseServerDataArray(json);
                    int status = PlaceResponseParser.serverStatus(json);
                    
                    if (status == 1) {
                        // A successful response with an empty array leaves all caches as they were
                        // and still goes on to load videos.
                        if (poiImagesArray != null && poiImagesArray.length() > 0) {
                            // Caches are cleared only once fresh data is in hand, so a failed or
                            // rejected load keeps the earlier contents.
                            imageUrlsByPoi.clear();
                            disableBaiduByPoi.clear();
                            putCustomFirstByPoi.clear();

                            for (int i = 0; i < poiImagesArray.length(); i++) {
                                JSONObject poiImageItem = poiImagesArray.optJSONObject(i);
                                if (poiImageItem == null) {
                                    continue;
                                }
                                
                                String poiName = PlaceResponseParser.optString(poiImageItem, "poi_name");
                                String poiId = PlaceResponseParser.optString(poiImageItem, "poi_id");
                                List<String> urls = PlaceResponseParser.parseStringListField(poiImageItem, "image_urls");
                                // 读取 disable_baidu 和 put_custom_first 字段
                                boolean disableBaidu = poiImageItem.optInt("disable_baidu", 0) == 1;
                                boolean putCustomFirst = poiImageItem.optInt("put_custom_first", 0) == 1;
                                // One copy of the URL list is stored under both the name and the
                                // ID, so both lookups in refreshSelectedPoi find the same entries;
                                // a POI with no URLs gets no list but still gets flag entries.
                                List<String> local = new ArrayList<>(urls);
                                
                                // 缓存图片列表（按POI名称）
                                if (!TextUtils.isEmpty(poiName) && !local.isEmpty()) {
                                    imageUrlsByPoi.put(poiName, local);
                                }
                                
                                // 也按POI ID缓存
                                if (!TextUtils.isEmpty(poiId) && !local.isEmpty()) {
                                    imageUrlsByPoi.put(poiId, local);
                                }
                                
                                // 缓存禁用状态
                                String key = poiKey(poiName, poiId);
                                if (!TextUtils.isEmpty(key)) {
                                    // Flags go under the combined key and also under the name and
                                    // the ID alone; a later item with the same name or ID
                                    // overwrites the earlier value.
                                    disableBaiduByPoi.put(key, disableBaidu);
                                    putCustomFirstByPoi.put(key, putCustomFirst);
                                }
                                if (!TextUtils.isEmpty(poiName)) {
                                    disableBaiduByPoi.put(poiName, disableBaidu);
                                    putCustomFirstByPoi.put(poiName, putCustomFirst);
                                }
                                if (!TextUtils.isEmpty(poiId)) {
                                    disableBaiduByPoi.put(poiId, disableBaidu);
                                    putCustomFirstByPoi.put(poiId, putCustomFirst);
                                }
                            }
                            
                            // 如果当前已有选中的POI，刷新显示
                            String currentName = poiNameInput != null ? poiNameInput.getText().toString().trim() : "";
                            String currentId = poiIdInput != null ? poiIdInput.getText().toString().trim() : "";
                            if (!TextUtils.isEmpty(currentName) || !TextUtils.isEmpty(currentId)) {
                                // Only refreshed when a name or ID is typed, which then replaces
                                // the shown lists with the fresh cache contents.
                                runOnUiThread(() -> refreshSelectedPoi());
                            }
                        }
                        // 加载视频
                        loadPoiVideos();
                    } else {
                        String msg = PlaceResponseParser.serverMessage(json, "سېرۋېردىن ئوقۇش مەغلۇپ بولدى");
                        runOnUiThread(() -> showToast(msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onError(Response<String> response) {
                int code = response != null ? response.code() : 0;
                // Shows the mapped text for the HTTP code, or the connection text when there is no
                // response.
                runOnUiThread(() -> showToast(describeErrorCode(code)));
            }
        });
    }
    
    // 从服务器加载所有POI的视频
    public final void loadPoiVideos() {
        ServerApi.getAllPoiVideosFromServer(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    // An empty body, empty array, exception or failed request all leave
                    // videoUrlsByPoi as it was, with no message shown.
                    if (body == null || body.isEmpty()) return;
                    
                    JSONArray arr = PlaceResponseParser.parseServerDataArray(body);
                    if (arr == null || arr.length() == 0) return;
                    
                    videoUrlsByPoi.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.optJSONObject(i);
                        if (item == null) continue;
                        String pn = PlaceResponseParser.optString(item, "poi_name");
                        String pi = PlaceResponseParser.optString(item, "poi_id");
                        List<String> urls = PlaceResponseParser.parseStringListField(item, "video_urls");
                        // As with images, the same copied list is stored under both the name and
                        // the ID when they are present and the list is not empty.
                        List<String> list = new ArrayList<>(urls);
                        if (!TextUtils.isEmpty(pn) && !list.isEmpty()) {
                            videoUrlsByPoi.put(pn, list);
                        }
                        if (!TextUtils.isEmpty(pi) && !list.isEmpty()) {
                            videoUrlsByPoi.put(pi, list);
                        }
                    }
                    // 更新当前视频列表
                    runOnUiThread(() -> loadVideosForSelectedPoi());
                } catch (Exception ignored) {}
            }
            
            @Override
            public void onError(Response<String> response) {
            }
        });
    }
    
    /**
     * 初始化数据缓存Map
     */
    public final void initMaps() {
        // Replaces three of the cache maps with new empty ones, dropping anything stored before;
        // putCustomFirstByPoi keeps its existing instance.
        imageUrlsByPoi = new HashMap<>();
        videoUrlsByPoi = new HashMap<>();
        disableBaiduByPoi = new HashMap<>();
    }
    
    public final void showToast(String message) {
        // Short toast using this activity as context; callers from network callbacks wrap it in
        // runOnUiThread.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 应用双语言标签
     */
    public final void applyLanguageLabels() {
        // Picks one of two fixed label sets from the application's language setting; each view is
        // looked up and skipped when the layout lacks it.
        boolean isUg = MapApplication.getStatic().isUg();
        TextView titleText = findViewById(R.id.title_text);
        if (titleText != null) titleText.setText(isUg ? "POI رەسىملىرىنى باشقۇرۇش" : "POI图片管理");
        TextView poiNameLabel = findViewById(R.id.poi_name_label);
        if (poiNameLabel != null) poiNameLabel.setText(isUg ? "POI نامى:" : "POI名称:");
        TextView poiIdLabel = findViewById(R.id.poi_id_label);
        // The ID label text is the same in both label sets.
        if (poiIdLabel != null) poiIdLabel.setText("POI ID:");
        TextView imageUrlLabel = findViewById(R.id.image_url_label);
        if (imageUrlLabel != null) imageUrlLabel.setText(isUg ? "رەسىم URL:" : "图片URL:");
        if (addImageButton != null) addImageButton.setText(isUg ? "رەسىم قوشۇش" : "添加图片");
        if (saveButton != null) saveButton.setText(isUg ? "ساقلاش" : "保存");
        TextView disableLabel = findViewById(R.id.disable_baidu_label);
        if (disableLabel != null) disableLabel.setText(isUg ? "بەيدۇدىن كەلگەن رەسىملەرنى چەكلەش" : "禁用百度图片");
        TextView putFirstLabel = findViewById(R.id.put_custom_first_label);
        if (putFirstLabel != null) putFirstLabel.setText(isUg ? "ئۆز رەسىمىنى ئالدىدا كۆرسىتىش" : "自定义图片优先显示");
        TextView currentImagesLabel = findViewById(R.id.current_images_label);
        if (currentImagesLabel != null) currentImagesLabel.setText(isUg ? "ھازىرقى رەسىملەر:" : "当前图片:");
        TextView videoUrlLabel = findViewById(R.id.video_url_label);
        if (videoUrlLabel != null) videoUrlLabel.setText(isUg ? "ۋېدىيو URL:" : "视频URL:");
        if (addVideoButton != null) addVideoButton.setText(isUg ? "ۋېدىيو قوشۇش" : "添加视频");
        TextView currentVideosLabel = findViewById(R.id.current_videos_label);
        if (currentVideosLabel != null) currentVideosLabel.setText(isUg ? "ھازىرقى ۋېدىيولار:" : "当前视频:");
        if (selectImageButton != null) selectImageButton.setText(isUg ? "كامېرا ياكى تېلپۇندىن رەسىم تاللاش" : "从相机或手机选择图片");
        if (selectVideoButton != null) selectVideoButton.setText(isUg ? "كامېرا ياكى گالېرىيىدىن ۋېدىيو تاللاش" : "从相机或相册选择视频");
    }
}
