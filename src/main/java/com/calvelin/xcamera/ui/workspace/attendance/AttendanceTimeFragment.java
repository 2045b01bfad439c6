package com.calvelin.xcamera.ui.workspace.attendance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.workspace.AttendanceSettingActivity.AttendanceItem;

import java.util.List;
import java.util.Locale;

/**
 * Picks the time of one attendance rule. It edits the copy it is given: confirm switches the rule
 * on with the picked time ("HH:mm") and hands the copy to the consumer; cancel leaves it unused.
 */
public class AttendanceTimeFragment extends Fragment {

    private List<AttendanceItem> items;
    private AttendanceItem item;
    private Consumer<AttendanceItem> consumer;

    /** items: all rules of the page, in the page's order; item: a copy of the rule to edit. */
    public void setData(List<AttendanceItem> items, AttendanceItem item) {
        this.items = items;
        this.item = item;
    }

    public void setConsumer(Consumer<AttendanceItem> consumer) {
        this.consumer = consumer;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendance_time, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TimePicker picker = view.findViewById(R.id.attendanceTimePicker);
        picker.setIs24HourView(true);
        if (item != null) {
            ((AppCompatTextView) view.findViewById(R.id.atvTimeTitle)).setText(item.title);
            ((AppCompatTextView) view.findViewById(R.id.atvTimeContent)).setText(item.content);
            // The wheels start at the rule's time when it has one.
            int[] time = parseTime(item.time);
            if (time != null) {
                picker.setHour(time[0]);
                picker.setMinute(time[1]);
            }
        }
        view.findViewById(R.id.atvTimeCancel).setOnClickListener(v -> close());
        view.findViewById(R.id.atvTimeConfirm).setOnClickListener(v -> {
            if (item != null) {
                item.time = String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
                item.isSwitchOn = true;
                if (consumer != null) {
                    consumer.accept(item);
                }
            }
            close();
        });
    }

    private void close() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /** "HH:mm" as hour and minute, or null when empty or not in that form. */
    private static int[] parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String[] parts = time.split(":");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
