/*
 * Lets the user type an exact start and end in milliseconds. onCreate reads the current start, end
 * and total duration from the arguments. onActivityCreated fills the inputs and labels and adds a
 * watcher to each input. On every change, each watcher validates the text with isStartTimeInvalid
 * or isEndTimeInvalid. Those methods write startTime or endTime only when the value passes, so
 * each label always shows the last accepted value. TimeRangeListener is the hook through which the
 * caller receives a range.
 */
package com.pribelio.modules;

import app.base.common.util.CommonUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.annotation.Nullable;

import com.pribelio.common.BaseDialogFragment;
import com.pribelio.databinding.DialogClipBinding;

import media.video.editor.R;

public class ClipDialog extends BaseDialogFragment<DialogClipBinding> {
    public long startTime;
    public long endTime;
    public long maxDuration;
    public TimeRangeListener listener;

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_clip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three values stay 0.
        if (getArguments() != null) {
            startTime = getArguments().getLong("param1");
            endTime = getArguments().getLong("param2");
            maxDuration = getArguments().getLong("param3");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.setClipDialog(this);
        binding.startTimeLabel.setText(CommonUtils.formatTimeWithMillis(startTime));
        binding.endTimeLabel.setText(CommonUtils.formatTimeWithMillis(endTime));
        binding.startTimeInput.setText(String.valueOf(startTime));
        binding.endTimeInput.setText(String.valueOf(endTime));
        binding.startTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String time = s.toString().trim();
                // Empty or rejected text leaves startTime and its label at the last accepted
                // value.
                if (isStartTimeInvalid(time)) return;
                binding.startTimeLabel.setText(CommonUtils.formatTimeWithMillis(startTime));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.endTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String time = s.toString().trim();
                // As with the start input, an invalid end keeps the previous endTime and label.
                if (isEndTimeInvalid(time)) {
                    return;
                }
                binding.endTimeLabel.setText(CommonUtils.formatTimeWithMillis(endTime));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final boolean isStartTimeInvalid(String startTimeInput) {
        // An empty field is treated as invalid, but no toast is shown.
        if (TextUtils.isEmpty(startTimeInput)) {
            return true;
        }
        long currentStartTime = Long.parseLong(startTimeInput);
        // Start must stay below the current end; with an end of 30000, typing 30000 shows the
        // start tip and is rejected.
        if (currentStartTime >= endTime) {
            CommonUtils.showToast(activity, getString(R.string.clip_start_tip));
            return true;
        }
        // A start at or past the total duration is refused even if it is below the end.
        if (currentStartTime >= maxDuration) {
            CommonUtils.showToast(activity, getString(R.string.clip_tip));
            return true;
        }
        startTime = currentStartTime;
        return false;
    }

    public final boolean isEndTimeInvalid(String endTimeInput) {
        if (TextUtils.isEmpty(endTimeInput)) {
            return true;
        }
        long currentEndTime = Long.parseLong(endTimeInput);
        // End must be greater than the accepted start; an end equal to the start is rejected.
        if (currentEndTime <= startTime) {
            CommonUtils.showToast(activity, getString(R.string.clip_end_tip));
            return true;
        }
        // End may equal the duration but not exceed it; at 60000, the value 60000 is accepted and
        // 60001 is refused.
        if (currentEndTime > maxDuration) {
            CommonUtils.showToast(activity, getString(R.string.clip_tip));
            return true;
        }
        endTime = currentEndTime;
        return false;
    }

    /**
     * Both values are milliseconds; ClipActivity reads min as the start and max as the end.
     */
    public interface TimeRangeListener {
        void onRangeSelected(long min, long max);
    }
}
