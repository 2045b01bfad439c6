/*
 * Fragment base shared by the screens. It snapshots the tracking flag in onCreate, optionally
 * creates an RxPermissions requester, and forwards resume, hidden, view-created and visibility
 * events to SensorsDataAutoTrackHelper. Rx work registered through addDisposable is disposed in
 * both onStop and onDestroy. It also offers a single loading dialog, keyboard hiding and a
 * clipboard copy that requires protocol agreement.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * This is read once in onCreate, so a later change in the application model is not seen until
     * the fragment is recreated.
     */
    public boolean trackingEnabled;
    /** Made in onCreate for a page whose usesPermissions() is true; null otherwise. */
    protected RxPermissions permissionRequester;
    /**
     * This list mirrors the composite so tracked subscriptions can be walked; a
     * CompositeDisposable cannot be iterated.
     */
    private final List<Disposable> pendingDisposables = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackingEnabled = TodayApplication.getApplicationModel().isTrackingEnabled();
        setHasOptionsMenu(true);
        if (usesPermissions()) {
            permissionRequester = new RxPermissions(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics hooks are forwarded after the matching super call in each lifecycle method.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Running disposeAll in both onStop and onDestroy is harmless, because the second run
        // finds empty collections and returns at once.
        disposeAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeAll();
    }

    /**
     * This is set only when the attaching context is an Activity, and cleared in onDetach before
     * super runs.
     */
    private Activity attachedActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            attachedActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        attachedActivity = null;
        super.onDetach();
    }

    protected void showLoading() {
        // Unlike the bottom sheet bases there is no separate shown flag. hideLoading dismisses
        // whenever a dialog object exists.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.show(this);
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private LoadingDialogFragment loadingDialog;

    public void hideKeyboard() {
        if (getView() == null) return;
        View view = getView().findFocus();
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * MainActivity hands a back press to the newest BaseFragment through this; a page that closes
     * on back overrides it.
     */
    public void initView() {
    }

    /**
     * Whether the page asks for runtime permissions of its own.
     */
    protected boolean usesPermissions() {
        // The default is false, so permissionRequester stays null unless a subclass overrides
        // this.
        return false;
    }


    public final void addDisposable(Disposable disposable) {
        // Only live disposables are stored, and every add also prunes entries that have finished
        // since.
        if (!disposable.isDisposed()) {
            disposables.add(disposable);
            pendingDisposables.add(disposable);
        }
        removeDisposed();
    }

    public final void removeDisposed() {
        Iterator<Disposable> iterator = pendingDisposables.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (disposable.isDisposed()) {
                disposables.remove(disposable);
                iterator.remove();
            }
        }
    }

    public final void disposeAll(){
        // The method returns early when either collection is empty.
        if (pendingDisposables == null || pendingDisposables.size() == 0
                || disposables == null || disposables.size() == 0) {
            return;
        }
        // Each live entry is disposed and then removed from both collections. Example: with list
        // [A live, B done], A is disposed and both A and B leave the list and the composite.
        Iterator<Disposable> iterator = pendingDisposables.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposables.remove(disposable);
            iterator.remove();
        }
        // The final clear also disposes anything still in the composite, which leaves both
        // collections empty.
        disposables.clear();
        pendingDisposables.clear();
    }


    public void copyToClipboard(String content) {
        if(getActivity() == null){
            return;
        }
        // Copying silently does nothing when there is no activity, when
        // PrefsStore.isAgreeProtocol() is false, or when the clipboard service is missing.
        if (!PrefsStore.isAgreeProtocol()) {
            return;
        }

        ClipboardManager manager = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return;
        }
        // The clip carries the fixed label "Label" and the given text as plain text.
        manager.setPrimaryClip(ClipData.newPlainText("Label", content));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);

    }
}
