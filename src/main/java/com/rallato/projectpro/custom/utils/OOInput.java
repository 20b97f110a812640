/*
 * Screen that lets the user type a value, or fill it from a list built from the wifiInfo extra,
 * and returns it to the caller as the "value" result extra. Tapping the title shows or hides that
 * list, but only while OOUtils.im() is true and OOUtils.hot() is above zero. Closing the screen
 * plays a custom transition.
 */
package com.rallato.projectpro.custom.utils;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.BaseActivity;
import com.rallato.projectpro.adapter.SettingsAdapter;
import com.rallato.projectpro.custom.model.CommonMethod;
import com.rallato.projectpro.model.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_input_o)
public class OOInput extends BaseActivity {

    @ViewById
    EditText edtInput;
    @ViewById
    ListView lsvSettings;

    @Extra
    HashMap<String, String> wifiInfo;

    List<Setting> settingList = null;
    SettingsAdapter settingAdapter = null;

    @AfterViews
    void afterViews() {
        initTitle("Debug Mode");

        txtMore.setVisibility(View.VISIBLE);
        txtMore.setText("OjbK");

        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trims the text and turns each newline into "<br>", e.g. " a\nb " becomes
                // "a<br>b".
                String returnValue = edtInput.getText().toString().trim().replace("\n", "<br>");
                Intent intent = new Intent();
                intent.putExtra("value", returnValue);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        txtTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (OOUtils.im() && OOUtils.hot() > 0) lsvSettings.setVisibility(lsvSettings.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        initSettings();
    }

    private void initSettings() {
        // With a null or empty map the list gets no adapter and settingList stays null, so there
        // are no items to click.
        if (wifiInfo != null && wifiInfo.size() > 0) {
            settingList = new ArrayList<Setting>();
            Iterator<Map.Entry<String, String>> iterator = wifiInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Each key, lowercased with the default locale, becomes the value put into the
                // input, and the map value is the label shown.
                String mac = entry.getKey().toLowerCase(Locale.getDefault());
                String name = entry.getValue();
                Setting setting = new Setting(0);
                setting.name = name;
                setting.value = mac;
                setting.icon = R.drawable.ic_sign_wifi;
                settingList.add(setting);
            }
            settingAdapter = new SettingsAdapter(this, settingList);
            lsvSettings.setAdapter(settingAdapter);
            CommonMethod.getTotalHeightofListView(lsvSettings);
        }
    }

    @ItemClick(R.id.lsvSettings)
    void onLsvSettingsItemClick(int position) {
        // Replaces whatever was typed with the chosen entry's value.
        edtInput.setText(settingList.get(position).value);
        Editable etext = edtInput.getText();
        // Moves the cursor to the end of the inserted text so further typing appends.
        Selection.setSelection(etext, etext.length());
    }

    @Override
    public void finish() {
        super.finish();

        // The transition override has to follow super.finish() to replace the default closing
        // animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        showSoftInput(edtInput, false);
    }
}
