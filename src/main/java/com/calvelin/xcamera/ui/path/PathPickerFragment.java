/*
 * Folder browser that lists one directory at a time through PathBrowserViewModel. It lets the user
 * step into a folder, go up, create a folder, and confirm a choice that is handed back to the host
 * activity. Each path action first checks writability off the listener call through
 * FileUtil.getWriteStatus. Status 2 opens a dialog that launches the system document-tree picker,
 * and its result returns to onActivityResult under one of three request codes. The path field is
 * the directory on screen and is shared by every action, so it is set before each loadDirectory.
 */
package com.calvelin.xcamera.ui.path;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.AbstractPathBinding;
import com.calvelin.xcamera.binding.PathFileItemBinding;
import com.calvelin.xcamera.ui.setting.SettingPopView;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import xhey.com.common.adapter.BaseBindingAdapter;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.reactivex.RxUtil;

public class PathPickerFragment extends BaseFragment2<AbstractPathBinding, PathBrowserViewModel> {
    private PathListAdapter pathAdapter;
    /**
     * True for two seconds after a back press at the root. A second press in that window finishes
     * the activity.
     */
    private boolean backPressed;
    /**
     * Directory currently listed. It is the parent for new folders and the starting point when
     * going up.
     */
    String path;
    Handler handler;
    /**
     * Set to 101, 102 and 103 in the constructor. Each code tells onActivityResult which action to
     * resume after the tree permission is granted.
     */
    private final int requestCreateFile;
    private final int requestOpenTree;
    private final int requestChooseFile;
    /**
     * Folder being created, kept in a field so onActivityResult can retry the creation after
     * access is granted.
     */
    File newFile;
    /**
     * The same instance drives the layout binding and every list row, so all of them share these
     * callbacks.
     */
    private PathActionListener listener;

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return PathBrowserViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new PathBrowserViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_path;
    }

    @Override
    protected BindingModel getBindingViewModel() {
        return this.listener;
    }

    public PathPickerFragment() {
        backPressed = false;
        handler = new Handler();
        requestCreateFile = 101;
        requestOpenTree = 102;
        requestChooseFile = 103;
        newFile = null;
        listener = new PathActionListener() {
            @Override
            public void onPathSelected(View view, final String selectedPath) {
                // A one-element array lets the anonymous classes below write the status and read
                // it back, since captured locals must be effectively final.
                int[] result = {-1};
                // The empty seed is ignored. The status check runs inside the Single so that it
                // executes on the schedulers RxUtil.applySchedulers assigns, and the observer
                // receives the result.
                RxUtil.applySchedulers(Single.just("").map(new Function() {
                    @Override
                    public Object apply(Object seed) throws Exception {
                        return computeResult((String) seed);
                    }

                    public Integer computeResult(String seed) {
                        result[0] = FileUtil.getWriteStatus(new FileProxy(selectedPath), getContext());
                        return result[0];
                    }
                })).subscribe(new RequestObserver(viewModel, false) {
                    @Override
                    public void onSuccess(Object writeStatus) {
                        handleResult((Integer) writeStatus);
                    }

                    public void handleResult(Integer writeStatus) {
                        super.onSuccess(writeStatus);
                        // 2: the folder is not writable yet, ask for access to a document tree
                        if (result[0] == 2) {
                            showTreePermissionDialog(requestOpenTree);
                            return;
                        }
                        // The browser moves into the tapped folder only when it is writable. path
                        // is updated before the reload so later actions use the new folder.
                        path = selectedPath;
                        viewModel.pathTitle.setValue(path);
                        viewModel.loadDirectory(path, getContext());
                    }
                });
            }

            @Override
            public void onPathConfirmed(View view, final String selectedPath) {
                int[] result = {-1};
                RxUtil.applySchedulers(Single.just("").map(new Function() {
                    @Override
                    public Object apply(Object seed) throws Exception {
                        return computeResult((String) seed);
                    }

                    public Integer computeResult(String seed) {
                        result[0] = FileUtil.getWriteStatus(new FileProxy(selectedPath), getContext());
                        return result[0];
                    }
                })).subscribe(new RequestObserver(viewModel, false) {
                    @Override
                    public void onSuccess(Object writeStatus) {
                        handleResult((Integer) writeStatus);
                    }

                    public void handleResult(Integer writeStatus) {
                        super.onSuccess(writeStatus);
                        // Writable folder: the path goes back to the activity and the screen
                        // closes. The null check covers a result that arrives after the fragment
                        // has detached.
                        if (result[0] == 2) {
                            showTreePermissionDialog(requestChooseFile);
                        } else if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.putExtra(SettingPopView.Companion.getPathKey(), selectedPath);
                            // The caller receives 101 (requestCreateFile) as the result code and
                            // the chosen path under SettingPopView's path key.
                            getActivity().setResult(requestCreateFile, intent);
                            getActivity().finish();
                            EventReporter.reportStorageFolderChoose(selectedPath);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onReset() {
                // Reset behaves exactly like back and goes up one level.
                PathPickerFragment.this.onCancel();
            }

            @Override
            public void onCreateFile() {
                if (getActivity() != null) {
                    showCreateFileDialog(getActivity());
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        // The fragment must be created with arguments, or this call throws. ChoosePathActivity
        // always supplies them.
        path = arguments.getString(SettingPopView.Companion.getPathKey());
        // selectedPath keeps the incoming folder, while the listing starts at its parent. For
        // example, an incoming "/a/b" is stored as selected and the browser opens the parent that
        // getParentPath gives.
        viewModel.selectedPath.setValue(path);
        path = viewModel.getParentPath(path, getContext());
        viewModel.pathTitle.setValue(path);
        pathAdapter = new PathListAdapter(listener);
        binding.pathList.setAdapter(pathAdapter);
        viewModel.loadDirectory(path, getContext());
        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        viewModel.getRootFlag().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean atRoot) {
                // INVISIBLE keeps the title's layout space. The title hides when the root flag is
                // true.
                PathPickerFragment.this.binding.pathTitle.setVisibility(atRoot ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Goes up one directory. At the root it also goes through handleBackPress. A path equal to a
     * storage root is first replaced by the root path, so the parent step is taken from the root
     * path rather than from the volume directory.
     */
    public void onCancel() {
        if (TextUtils.equals(path, viewModel.getRootPath())) {
            handleBackPress();
        }
        List<String> storageRoots = viewModel.getStorageRoots();
        if (storageRoots != null) {
            for (int i = 0; i < storageRoots.size(); i++) {
                if (TextUtils.equals(path, storageRoots.get(i))) {
                    path = viewModel.getRootPath();
                }
            }
        }
        // Empties the shown list at once, so the previous folder's entries are gone before the
        // parent is loaded.
        if (viewModel.pathFiles.getValue() != null && pathAdapter != null) {
            viewModel.pathFiles.getValue().clear();
            pathAdapter.notifyDataSetChanged();
        }
        path = viewModel.getParentPath(path, getContext());
        viewModel.pathTitle.setValue(path);
        viewModel.loadDirectory(path, getContext());
    }

    /**
     * First call sets the flag and shows a toast, and 2000 ms later the flag clears. For example,
     * presses at 0 s and 1.5 s close the screen, while presses at 0 s and 2.5 s show the toast
     * twice.
     */
    public void handleBackPress() {
        if (backPressed) {
            getActivity().finish();
            return;
        }
        backPressed = true;
        ToastUtils.showCustomToast(getString(R.string.press_again));
        // The no-argument Handler posts to the calling thread's Looper.
        new Handler().postDelayed(this::resetBackPressed, 2000L);
    }

    private void resetBackPressed() {
        backPressed = false;
    }

    private void showCreateFileDialog(final FragmentActivity activity) {
        final FragmentActivity fragmentActivity = activity;
        CommonDialogs.showCreateFileDialog(fragmentActivity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                AppCompatEditText et = holder.getView(R.id.et_newFileName);
                // Focus and the keyboard are requested 500 ms after the dialog view is set up, and
                // the cursor is placed after any existing text.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, et);
                        et.setFocusable(true);
                        et.setFocusableInTouchMode(true);
                        et.requestFocus();
                        AppCompatEditText appCompatEditText = et;
                        appCompatEditText.setSelection(appCompatEditText.getText().length());
                    }
                }, 500L);
                TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                TextView cancel = holder.getView(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        CommonUtils.KeyboardUtil.hideKeyboard(TodayApplication.appContext, et);
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.KeyboardUtil.hideKeyboard(TodayApplication.appContext, et);
                        String fileName = ((AppCompatEditText)et).getText().toString();
                        // The name is resolved inside the folder being shown and stored in
                        // newFile, so a permission result can reuse it.
                        newFile = new FileProxy(path, fileName);
                        // An existing name only shows a toast. The dialog is still dismissed
                        // below.
                        if (newFile.exists()) {
                            ToastUtils.showCustomToast(getString(R.string.file_exist));
                        } else {
                            int[] result = {-1};
                            RxUtil.applySchedulers(Single.just("").map(new Function() {
                                @Override
                                public Object apply(Object seed) throws Exception {
                                    return computeResult((String) seed);
                                }

                                public Integer computeResult(String seed) {
                                    // Writability is checked on the new folder's parent, which is
                                    // the current path.
                                    result[0] = FileUtil.getWriteStatus(new FileProxy(newFile.getParent()), activity);
                                    return result[0];
                                }
                            })).subscribe(new RequestObserver(viewModel, false) {
                                @Override
                                public void onSuccess(Object writeStatus) {
                                    handleResult((Integer) writeStatus);
                                }

                                public void handleResult(Integer writeStatus) {
                                    super.onSuccess(writeStatus);
                                    if (result[0] == 2) {
                                        // Uses the create code so onActivityResult retries the
                                        // creation once access is granted.
                                        showTreePermissionDialog(requestCreateFile);
                                        return;
                                    }
                                    // Success is judged by whether the folder exists afterwards,
                                    // not by a return value.
                                    FileUtil.createDirectory(newFile, getContext());
                                    if (newFile.exists()) {
                                        ToastUtils.showCustomToast(getString(R.string.create_file_ok));
                                        viewModel.loadDirectory(path, getContext());
                                    } else {
                                        ToastUtils.showCustomToast(getString(R.string.create_file_fail));
                                    }
                                }
                            });
                        }
                        // Runs in both branches right after the click, before the asynchronous
                        // check finishes.
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == requestCreateFile || requestCode == requestOpenTree || requestCode == requestChooseFile) {
            // -1 is Activity.RESULT_OK. Any other result, including a cancelled picker, only shows
            // the no-permission toast.
            if (resultCode != -1) {
                ToastUtils.showCustomToast(getString(R.string.no_get_permission));
            } else {
                // The granted tree URI is stored as a string through FileUtil.saveUriPref.
                Uri uriTree = intent.getData();
                if (uriTree != null) {
                    FileUtil.saveUriPref(getContext(), uriTree.toString());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 3 combines the read and write URI grant flags, and the grant is kept across
                    // restarts.
                    getActivity().getContentResolver().takePersistableUriPermission(uriTree, 3);
                }
                // Each code resumes its own action. Create retries the pending folder, open-tree
                // reloads the listing, and choose asks the user to pick again.
                if (requestCode == requestCreateFile) {
                    FileUtil.createDirectory(newFile, getContext());
                    if (newFile.exists()) {
                        ToastUtils.showCustomToast(getString(R.string.create_file_ok));
                        viewModel.loadDirectory(path, getContext());
                    } else {
                        ToastUtils.showCustomToast(getString(R.string.create_file_fail));
                    }
                }
                // path was not changed when the tapped folder needed access, so this reloads the
                // folder that was already shown, not the tapped one.
                if (requestCode == requestOpenTree) {
                    viewModel.pathTitle.setValue(path);
                    viewModel.loadDirectory(path, getContext());
                }
                if (requestCode == requestChooseFile) {
                    ToastUtils.showCustomToast(getString(R.string.please_choose_file));
                }
            }
        }
    }

    /**
     * Does nothing when detached. Confirm launches the system document-tree picker with the given
     * request code, so the result resumes the matching action. Cancel only closes the dialog.
     */
    private void showTreePermissionDialog(final int permission_code) {
        if (getActivity() == null) {
            return;
        }
        CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                TextView title = holder.getView(androidx.core.R.id.title);
                title.setVisibility(View.VISIBLE);
                title.setText(getString(R.string.extra_file_permission));
                TextView tv_message = holder.getView(xhey.com.share.R.id.message);
                tv_message.setText(getString(R.string.create_extra_file_4_4));
                holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
                holder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                        startActivityForResult(intent, permission_code);
                    }
                });
            }
        });
    }

    /**
     * Binds each row to the shared listener and picks its thumbnail from the row's checked state.
     */
    private static class PathListAdapter extends BaseBindingAdapter<PathFileItemBinding> {
        private PathActionListener listener;

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_path_file;
        }

        public PathListAdapter(PathActionListener listener) {
            this.listener = listener;
        }

        @Override
        protected void bindItem(PathFileItemBinding binding, int position) {
            super.bindItem(binding, position);
            binding.setPathListener(listener);
            // Rows are recycled, so both branches must set the image, or a reused row would keep
            // its old icon.
            if (binding.getPathFile().isChecked()) {
                binding.thumbnail.setImageResource(R.drawable.path_list_selected);
            } else {
                binding.thumbnail.setImageResource(R.drawable.path_list_normal);
            }
        }
    }
}
