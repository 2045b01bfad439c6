/*
 * Turns each LoadResult into visible changes on a LoadLayout. applyResult first forwards the state
 * to an optional listener, then asks getStateView for the matching view, attaches or detaches
 * views and switches the layout's refresh indicator. The empty, error and footer views are built
 * on first request and reused afterwards, so the same instances are added and removed across
 * repeated states, while a new plain view is made for each status error. Each state that attaches
 * an overlay first detaches the others through hideStateViews, so those overlays do not stack.
 */
package com.calvelin.android.framework.ui.load;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.R;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;

import xhey.com.network.model.ServiceException;

public class DefaultLoadStateView implements LoadStateView {
    /**
     * Cached empty-state view, either the provider's view or the built-in text view; once set it
     * is returned for every later EMPTY state, so a provider set afterwards has no effect.
     */
    private View emptyView;
    private TextView emptyTextView;
    /**
     * Footer inflated on the first MORE_LOADING; this class never attaches it, it only switches
     * its visibility.
     */
    private RelativeLayout footerView;
    /**
     * Text for the built-in empty view; ignored when emptyViewProvider is set.
     */
    private String emptyText = "";
    private String errorMessage = "";
    private Context context;
    /**
     * 缺省空布局提供
     */
    private Supplier<View> emptyViewProvider;
    /**
     * Receives every state passed to applyResult, before any view work happens.
     */
    private Consumer<LoadState> stateListener;
    private int loadStyle = 0;
    private View errorView;
    private View statusErrorView;
    /**
     * Parent for the empty and error views, and the target of refresh switching and retry reloads.
     */
    private LoadLayout layout;

    @Override
    public LoadStateView listenStates(Consumer consumer) {
        // Delegates to setStateListener, so a later call replaces the listener rather than adding
        // one; passing null removes it.
        return setStateListener(consumer);
    }

    public DefaultLoadStateView(String emptyText, Context context, LoadLayout loadLayout) {
        this.emptyText = emptyText;
        this.context = context;
        this.layout = loadLayout;
    }

    public DefaultLoadStateView setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public DefaultLoadStateView setStateListener(Consumer<LoadState> stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    @Override
    public LoadStateView setStateViewProvider(Supplier<View> stateViewProvider) {
        this.emptyViewProvider = stateViewProvider;
        return this;
    }

    /**
     * Returns the view for a state, creating and caching it on first use; states without a case,
     * such as LOADING or LOADED, yield null.
     */
    @Override
    public View getStateView(LoadState state) {
        switch (state) {
            case MORE_LOADING:
                if (this.footerView != null) {
                    return footerView;
                }
                // Inflated with a null parent, so the root gets no parent-derived layout params;
                // the cast requires the layout's root to be a RelativeLayout.
                this.footerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_footer_more, null, false);
                return footerView;
            case EMPTY:
                if (this.emptyView != null) {
                    return emptyView;
                }
                // A provider takes priority over the built-in text view, and its result is cached
                // the same way.
                if (emptyViewProvider != null) {
                    this.emptyView = emptyViewProvider.get();
                } else {
                    emptyTextView = new AppCompatTextView(context);
                    // ConstraintLayout params centre the text horizontally and place it 35% down
                    // the free vertical space; the 80dp bottom padding lifts the text further.
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.verticalBias = 0.35f;
                    layoutParams.leftMargin = UiUtils.dpToPx(20);
                    layoutParams.rightMargin = UiUtils.dpToPx(20);
                    emptyTextView.setPadding(0, 0, 0, UiUtils.dpToPx(80));
                    emptyTextView.setLayoutParams(layoutParams);
                    emptyTextView.setTextColor(Color.parseColor("#ff83838c"));
                    // The one-argument setTextSize uses sp, so this is 20sp.
                    emptyTextView.setTextSize(20);
                    emptyTextView.setText(emptyText);
                    this.emptyView = emptyTextView;
                }
                return emptyView;
            case LOAD_ERROR:
                View view;
                if (this.errorView != null) {
                    view = this.errorView;
                } else {
                    // Inflated against layout so the XML root's layout params are resolved, but
                    // not attached; applyResult attaches it.
                    view = LayoutInflater.from(context).inflate(R.layout.layout_network_error_list, layout, false);
                    this.errorView = view;
                }
                return view;
            case LOAD_STATUS_ERROR:
                // A new empty View is created on every call and replaces the previous reference.
                this.statusErrorView = new View(context);
                return statusErrorView;
            default:
        }
        // Reached for every state without a case above.
        return null;
    }

    /**
     * getStateView runs before the switch so that lazily created fields such as emptyView and
     * errorView are set when the cases read them.
     */
    @Override
    public void applyResult(LoadResult loadResult) {
        // Reading the field once means the null check and the call use the same listener.
        final Consumer<LoadState> stateListener = this.stateListener;
        if (stateListener != null) {
            stateListener.accept(loadResult.state);
        }
        LoadState state = loadResult.state;
        View view = getStateView(state);
        switch (state) {
            case EMPTY:
                hideStateViews();
                ViewUtils.addToParent(layout, emptyView);
                layout.setRefresh(false);
                break;
            case LOAD_ERROR:
                hideStateViews();
                layout.setRefresh(false);
                ViewUtils.addToParent(layout, errorView);
                // The retry listener is set each time the error view is shown; setting it again
                // replaces the earlier one.
                errorView.setOnClickListener(this::onRetryClick);
                break;
            case LOAD_STATUS_ERROR:
                if (loadResult.error instanceof ServiceException) {
                    ServiceException se = (ServiceException)loadResult.error;
                    if (!TextUtils.isEmpty(se.msg)) {
                    }
                }
                // Status errors only clear overlays and stop refreshing; the bare view made by
                // getStateView is not attached here.
                hideStateViews();
                layout.setRefresh(false);
                break;
            case LOAD_ERROR_WITH_DATA:
            case LOADED:
                hideStateViews();
                layout.setRefresh(false);
                break;
            case LOADING:
                // LOADING only turns the refresh indicator on and leaves current overlays in place
                // until a result arrives.
                layout.setRefresh(true);
                break;
            case MORE_LOADING:
                if (footerView != null) {
                    // Non-null here because getStateView above inflated it for MORE_LOADING.
                    footerView.setVisibility(View.VISIBLE);
                }
                break;
            case MORE_LOADED_ERROR:
            case MORE_LOADED://fall through
            case NO_MORE:
                // The footer is hidden but stays cached; the null check covers these states
                // arriving before any MORE_LOADING.
                hideStateViews();
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    /**
     * Retry reloads through the layout, then reports the click to the tracking helper.
     */
    private void onRetryClick(View view) {
        layout.loadData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public LoadStateView setLoadStyle(int style) {
        this.loadStyle = style;
        return this;
    }

    /**
     * Called before attaching a new overlay so that only one of these views stays in the layout.
     */
    private void hideStateViews() {
        ViewUtils.removeFromParent(errorView);
        ViewUtils.removeFromParent(emptyView);
        ViewUtils.removeFromParent(statusErrorView);
    }
}
