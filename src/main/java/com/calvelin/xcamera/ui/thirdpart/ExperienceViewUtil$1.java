/*
 * Binds the experience dialog's two buttons. Each bind clears
 * ExperienceViewUtil.loginFromExperience. The login button sets the flag, reports LOGIN and
 * dismisses the dialog. The look button starts the experience flow and forwards every status it
 * gets, dismissing only when EXPERIENCE arrives.
 */
package com.calvelin.xcamera.ui.thirdpart;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

final class ExperienceViewUtil$1 extends ViewConvertListener {
    final FragmentActivity val$activity;
    final Consumer val$consumer;

    ExperienceViewUtil$1(Consumer consumer, FragmentActivity fragmentActivity) {
        super();
        this.val$consumer = consumer;
        this.val$activity = fragmentActivity;
    }

    @Override
    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
        ExperienceViewUtil.loginFromExperience = false;
        holder.getView(R.id.atvExperienceLogin).setOnClickListener(view -> {
                ExperienceViewUtil.loginFromExperience = true;
                this.val$consumer.accept(ExperienceViewUtil.ExStatus.LOGIN);
                dialog.dismiss();
        });
        // On ERROR or any other status the dialog stays open and the flag stays false, so the user
        // can try again or log in.
        holder.getView(R.id.atvExperienceLook).setOnClickListener(view -> ExperienceViewUtil.startExperience(this.val$activity, en -> {
                if (this.val$consumer != null) this.val$consumer.accept(en);
                if (en == ExperienceViewUtil.ExStatus.EXPERIENCE) {
                    ExperienceViewUtil.loginFromExperience = true;
                    dialog.dismiss();
                }
        }));
    }
}
