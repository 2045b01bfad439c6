/*
 * Holds direct references to the views of one camera panel layout and declares two bindable
 * variables, a WatermarkViewModel and a PictureCallback. All views arrive through a single
 * constructor and are stored in public final fields. The class is abstract and has no binding
 * logic of its own, so it only fixes the shape of the binding: code that extends it supplies the
 * view instances and can assign the protected variables. The constructor first forwards the
 * binding component, root view and local field count to ViewDataBinding, then stores each view,
 * and the fields never change after that.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.UnderlineTextView;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Rebinding, observer slots and root tagging all come from ViewDataBinding; nothing here overrides
 * them.
 */
public abstract class CameraPanelBinding3 extends ViewDataBinding {

    public final LinearLayout topLayout;
    public final LinearLayout bottomLayout;
    public final LinearLayout middleLayout;
    public final ConstraintLayout constraintPanel;
    public final AppCompatTextView headerText;
    public final FrameLayout frameContainer;
    public final LinearLayout leftGroup;
    public final LinearLayout rightGroup;
    public final LinearLayout centerGroup;
    public final ConstraintLayout infoPanel;
    public final RelativeLayout relativePanel;
    public final LinearLayout footerLayout;
    public final LinearLayout detailLayout;
    public final LinearLayout settingsLayout;
    public final LinearLayout optionsLayout;
    public final LinearLayout actionLayout;
    public final LinearLayout previewLayout;
    public final LinearLayout statusLayout;
    public final LinearLayout progressLayout;
    public final AppCompatTextView titleText;
    /**
     * Most text rows come as an AppCompatTextView paired with an UnderlineTextView, but the pairs
     * are not complete. timeLayout sits between timeText and timeLink, nameText has no link
     * partner and zipLink has no text partner, so no field can be assumed to have a twin.
     */
    public final UnderlineTextView titleLink;
    public final AppCompatTextView valueText;
    public final UnderlineTextView valueLink;
    public final AppCompatTextView dateText;
    public final UnderlineTextView dateLink;
    public final AppCompatTextView timeText;
    public final LinearLayout timeLayout;
    public final UnderlineTextView timeLink;
    public final AppCompatTextView locationText;
    public final UnderlineTextView locationLink;
    public final AppCompatTextView altitudeText;
    public final UnderlineTextView altitudeLink;
    public final AppCompatTextView speedText;
    public final UnderlineTextView speedLink;
    public final AppCompatTextView weatherText;
    public final UnderlineTextView weatherLink;
    public final AppCompatTextView humidityText;
    public final UnderlineTextView humidityLink;
    public final AppCompatTextView pressureText;
    public final UnderlineTextView pressureLink;
    public final AppCompatTextView noteText;
    public final UnderlineTextView noteLink;
    public final AppCompatTextView nameText;
    public final AppCompatTextView codeText;
    public final UnderlineTextView codeLink;
    /**
     * From here on the link field of each pair is declared before its text field, the reverse of
     * the pairs above. The constructor parameters keep this same order.
     */
    public final UnderlineTextView nickLink;
    public final AppCompatTextView nickText;
    public final UnderlineTextView tagLink;
    public final AppCompatTextView tagText;
    public final UnderlineTextView cityLink;
    public final AppCompatTextView cityText;
    public final UnderlineTextView countryLink;
    public final AppCompatTextView countryText;
    public final UnderlineTextView streetLink;
    public final AppCompatTextView streetText;
    public final UnderlineTextView zipLink;
    public final LinearLayout bottomBar;
    public final RelativeLayout overlayPanel;
    public final LinearLayout toolLayout;
    public final LinearLayout toolbarLayout;
    public final LinearLayout menuLayout;
    public final LinearLayout footerBar;
    @Bindable
    protected WatermarkViewModel cameraModel;
    /**
     * Declared the same way as cameraModel; nothing in this class reads or writes it.
     */
    @Bindable
    protected PictureCallback pictureModel;

    /**
     * Views arrive by position, in the same order as the field declarations. Many parameters share
     * a type, so swapping two LinearLayout or text view arguments still compiles but wires the
     * wrong view into a field. localFieldCount tells ViewDataBinding how many observable slots to
     * allocate for change listeners.
     */
    protected CameraPanelBinding3(Object bindingComponent, View root, int localFieldCount, LinearLayout topLayout, LinearLayout bottomLayout, LinearLayout middleLayout, ConstraintLayout constraintPanel, AppCompatTextView headerText, FrameLayout frameContainer, LinearLayout leftGroup, LinearLayout rightGroup, LinearLayout centerGroup, ConstraintLayout infoPanel, RelativeLayout relativePanel, LinearLayout footerLayout, LinearLayout detailLayout, LinearLayout settingsLayout, LinearLayout optionsLayout, LinearLayout actionLayout, LinearLayout previewLayout, LinearLayout statusLayout, LinearLayout progressLayout, AppCompatTextView titleText, UnderlineTextView titleLink, AppCompatTextView valueText, UnderlineTextView valueLink, AppCompatTextView dateText, UnderlineTextView dateLink, AppCompatTextView timeText, LinearLayout timeLayout, UnderlineTextView timeLink, AppCompatTextView locationText, UnderlineTextView locationLink, AppCompatTextView altitudeText, UnderlineTextView altitudeLink, AppCompatTextView speedText, UnderlineTextView speedLink, AppCompatTextView weatherText, UnderlineTextView weatherLink, AppCompatTextView humidityText, UnderlineTextView humidityLink, AppCompatTextView pressureText, UnderlineTextView pressureLink, AppCompatTextView noteText, UnderlineTextView noteLink, AppCompatTextView nameText, AppCompatTextView codeText, UnderlineTextView codeLink, UnderlineTextView nickLink, AppCompatTextView nickText, UnderlineTextView tagLink, AppCompatTextView tagText, UnderlineTextView cityLink, AppCompatTextView cityText, UnderlineTextView countryLink, AppCompatTextView countryText, UnderlineTextView streetLink, AppCompatTextView streetText, UnderlineTextView zipLink, LinearLayout bottomBar, RelativeLayout overlayPanel, LinearLayout toolLayout, LinearLayout toolbarLayout, LinearLayout menuLayout, LinearLayout footerBar) {
        // super must run first so ViewDataBinding holds the root and listener slots before any
        // field is used. Arguments are stored without null checks, so a null view leaves its field
        // null.
        super(bindingComponent, root, localFieldCount);
        // Each line copies one parameter into its same-named field. The order of these lines does
        // not matter; only the parameter positions do.
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.middleLayout = middleLayout;
        this.constraintPanel = constraintPanel;
        this.headerText = headerText;
        this.frameContainer = frameContainer;
        this.leftGroup = leftGroup;
        this.rightGroup = rightGroup;
        this.centerGroup = centerGroup;
        this.infoPanel = infoPanel;
        this.relativePanel = relativePanel;
        this.footerLayout = footerLayout;
        this.detailLayout = detailLayout;
        this.settingsLayout = settingsLayout;
        this.optionsLayout = optionsLayout;
        this.actionLayout = actionLayout;
        this.previewLayout = previewLayout;
        this.statusLayout = statusLayout;
        this.progressLayout = progressLayout;
        this.titleText = titleText;
        this.titleLink = titleLink;
        this.valueText = valueText;
        this.valueLink = valueLink;
        this.dateText = dateText;
        this.dateLink = dateLink;
        this.timeText = timeText;
        this.timeLayout = timeLayout;
        this.timeLink = timeLink;
        this.locationText = locationText;
        this.locationLink = locationLink;
        this.altitudeText = altitudeText;
        this.altitudeLink = altitudeLink;
        this.speedText = speedText;
        this.speedLink = speedLink;
        this.weatherText = weatherText;
        this.weatherLink = weatherLink;
        this.humidityText = humidityText;
        this.humidityLink = humidityLink;
        this.pressureText = pressureText;
        this.pressureLink = pressureLink;
        this.noteText = noteText;
        this.noteLink = noteLink;
        this.nameText = nameText;
        this.codeText = codeText;
        this.codeLink = codeLink;
        this.nickLink = nickLink;
        this.nickText = nickText;
        this.tagLink = tagLink;
        this.tagText = tagText;
        this.cityLink = cityLink;
        this.cityText = cityText;
        this.countryLink = countryLink;
        this.countryText = countryText;
        this.streetLink = streetLink;
        this.streetText = streetText;
        this.zipLink = zipLink;
        this.bottomBar = bottomBar;
        this.overlayPanel = overlayPanel;
        this.toolLayout = toolLayout;
        this.toolbarLayout = toolbarLayout;
        this.menuLayout = menuLayout;
        this.footerBar = footerBar;
    }
}
