/*
 * Runs the home screen: it opens the video list in one of three action modes and, on start, makes
 * sure storage read and write permissions are granted before media is indexed.
 * requestStoragePermissions caches the manifest's requested permissions in the static
 * RuntimeOption.manifestPermissions, checks that both storage permissions are declared, then
 * starts a runtime request. A grant schedules MediaFileViewModel.loadMediaFiles on the disk IO
 * executor. A denial shows PermissionDialog. onPermissionResult then either asks again at once or
 * opens a settings screen with request code 123, and onActivityResult asks again when that screen
 * returns.
 */
package com.pribelio.modules;

import lib.permission.core.PermissionOptions;
import lib.permission.core.Permissions;
import lib.permission.core.runtime.BasePermissionRequest;
import lib.permission.core.runtime.RuntimeOption;
import lib.permission.core.runtime.setting.RuntimeSettingPage;
import lib.permission.core.source.PermissionSource;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.pribelio.app.App;
import com.pribelio.common.BaseActivity;
import com.pribelio.databinding.ActivityMainBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.editor.R;

public class MainActivity extends BaseActivity implements PermissionDialog.PermissionResultListener {

    @Override
    public ViewModel obtainViewModel() {
        return createViewModel(MediaFileViewModel.class);
    }

    @Override
    public void initView() {
        // The permission request starts on every initView call, so each build of this screen after
        // a grant runs the media scan again.
        makeStatusBarTransparent();
        ((ActivityMainBinding) binding).setActivity(this);
        requestStoragePermissions();
    }

    public void clickToClip(View view) {
        // Action 0 makes VideoActivity open a tapped video in ClipActivity.
        VideoActivity.launchVideoScreen(this, 0);
    }

    public void clickToMerge(View view) {
        // Action 3 makes VideoActivity show its Next button and toggle selections for merging.
        VideoActivity.launchVideoScreen(this, 3);
    }

    public void clickToScreenshot(View view) {
        // Action 4 makes VideoActivity open a tapped video in PlayActivity with the screenshot
        // button shown.
        VideoActivity.launchVideoScreen(this, 4);
    }

    // 读取存储授权
    public final void requestStoragePermissions() {
        PermissionOptions options = Permissions.with(this);
        RuntimeOption runtimeOption = new RuntimeOption(options.source);
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // The manifest list is static and filled only when still null, so later calls in the same
        // process reuse it.
        if (RuntimeOption.manifestPermissions == null) {
            Context context = runtimeOption.source.getContext();
            List list;
            try {
                // Without GET_PERMISSIONS requestedPermissions stays null and the next check would
                // always throw.
                String[] requestedPermissions = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                // A null or empty list means the manifest declares nothing, and that is treated as
                // a build error that throws rather than as a runtime denial.
                if (requestedPermissions == null || requestedPermissions.length == 0) {
                    throw new IllegalStateException("You did not register any permissions in the manifest.xml.");
                }
                list = Arrays.asList(requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package name is always expected to resolve, so a lookup failure
                // becomes an AssertionError.
                throw new AssertionError("Package name cannot be found.");
            }
            ArrayList permissionList = new ArrayList<>(list);
            RuntimeOption.manifestPermissions = permissionList;
            // When the platform voicemail permission is declared, the second voicemail name is
            // added too, so a check on either form passes.
            if (permissionList.contains("android.permission.ADD_VOICEMAIL")) {
                RuntimeOption.manifestPermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
            }
        }
        // The bound 2 is the length of the permissions array. Each entry must appear in the
        // manifest or the call throws before any prompt is shown.
        for (int i = 0; i < 2; i++) {
            String permission = permissions[i];
            if (!RuntimeOption.manifestPermissions.contains(permission)) {
                String message = String.format("The permission %1$s is not registered in manifest.xml", permission);
                throw new IllegalStateException(message);
            }
        }
        // The factory's request is cast to BasePermissionRequest so its granted and denied action
        // fields can be set directly.
        BasePermissionRequest permissionRequest = (BasePermissionRequest) RuntimeOption.requestFactory
                .create(runtimeOption.source).permission(permissions);
        // On a grant the scan runs off the main thread. Its results reach the screens only through
        // the database.
        permissionRequest.grantedAction = granted ->
                App.executors.diskIO.execute(((MediaFileViewModel) viewModel)::loadMediaFiles);
        permissionRequest.deniedAction = denied -> {
            // openSettings comes from hasAlwaysDeniedPermission over the denied list. It goes to
            // the dialog under key_type, where it picks the button text.
            boolean openSettings = Permissions.hasAlwaysDeniedPermission(this, denied);
            PermissionDialog permissionDialog = new PermissionDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_type", openSettings);
            permissionDialog.setArguments(bundle);
            permissionDialog.show(getSupportFragmentManager(), "permissionDialog");
            permissionDialog.resultListener = this;
        };
        // start() launches the request, and the outcome arrives later through one of the two
        // actions above.
        permissionRequest.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code that onPermissionResult uses for the settings screen. On return
        // the whole check runs again, so a grant made in settings starts the media scan.
        if (requestCode == 123) {
            requestStoragePermissions();
        }
    }

    @Override
    public void onPermissionResult(boolean openSettings) {
        // True means the user is sent to a settings screen; false simply repeats the normal
        // request.
        if (openSettings) {
            PermissionOptions options = Permissions.with(this);
            PermissionSource source = new RuntimeOption(options.source).source;
            RuntimeSettingPage settingPage = new RuntimeSettingPage(source);
            Intent intent;
            // Each vendor branch tries one or more vendor permission screens in a fixed order. It
            // keeps the first one that hasActivity resolves and falls back to the default settings
            // intent when none resolves.
            if (RuntimeSettingPage.MANUFACTURER.contains("huawei")) {
                Context context = settingPage.source.getContext();
                intent = new Intent();
                intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                if (!RuntimeSettingPage.hasActivity(context, intent)) {
                    intent = RuntimeSettingPage.defaultSettingIntent(context);
                }
            } else if (RuntimeSettingPage.MANUFACTURER.contains("xiaomi")) {
                Context context = settingPage.source.getContext();
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.putExtra("extra_pkgname", context.getPackageName());
                if (!RuntimeSettingPage.hasActivity(context, intent)) {
                    // setClassName keeps the action and the extra_pkgname extra already on the
                    // intent, so each later attempt still carries the package name.
                    intent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    if (!RuntimeSettingPage.hasActivity(context, intent)) {
                        intent.setClassName("com.miui.securitycenter",
                                "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        if (!RuntimeSettingPage.hasActivity(context, intent)) {
                            intent = RuntimeSettingPage.defaultSettingIntent(context);
                        }
                    }
                }
            } else if (RuntimeSettingPage.MANUFACTURER.contains("oppo")) {
                Context context = settingPage.source.getContext();
                intent = new Intent();
                intent.putExtra("packageName", context.getPackageName());
                intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
                if (!RuntimeSettingPage.hasActivity(context, intent)) {
                    intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity");
                    if (!RuntimeSettingPage.hasActivity(context, intent)) {
                        intent = RuntimeSettingPage.defaultSettingIntent(context);
                    }
                }
            } else if (RuntimeSettingPage.MANUFACTURER.contains("vivo")) {
                Context context = settingPage.source.getContext();
                intent = new Intent();
                intent.putExtra("packagename", context.getPackageName());
                intent.setClassName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                if (!RuntimeSettingPage.hasActivity(context, intent)) {
                    intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
                    if (!RuntimeSettingPage.hasActivity(context, intent)) {
                        intent = RuntimeSettingPage.defaultSettingIntent(context);
                    }
                }
            } else if (RuntimeSettingPage.MANUFACTURER.contains("meizu")) {
                Context context = settingPage.source.getContext();
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.putExtra("packageName", context.getPackageName());
                intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
                if (!RuntimeSettingPage.hasActivity(context, intent)) {
                    intent = RuntimeSettingPage.defaultSettingIntent(context);
                }
            } else {
                intent = RuntimeSettingPage.defaultSettingIntent(settingPage.source.getContext());
            }
            try {
                // If starting the chosen screen throws, the default settings intent is started
                // with the same request code, so onActivityResult still runs the check again.
                settingPage.source.startActivityForResult(intent, 123);
            } catch (Exception error) {
                Intent fallbackIntent = RuntimeSettingPage.defaultSettingIntent(settingPage.source.getContext());
                settingPage.source.startActivityForResult(fallbackIntent, 123);
            }
        } else {
            requestStoragePermissions();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }
}
