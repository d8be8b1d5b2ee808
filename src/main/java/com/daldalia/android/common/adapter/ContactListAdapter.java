/*
 * List adapter over PersonModel rows: header rows show only a letter, while person rows show names
 * and a check box. A tap writes the choice straight into the GuestKeeper singleton, and
 * notifyDataSetChanged then redraws every row so the check states follow. With selectType 2 a tap
 * replaces the single executor; any other value toggles the person's membership in guests.
 */
package com.daldalia.android.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.storage.GuestKeeper;

import java.util.ArrayList;

/**
 * 通讯录：字母标题行 + 可勾选的人员行。selectType 2 选出行人(executor)，其余为乘机人(guests)多选
 */
public class ContactListAdapter extends ArrayAdapter<PersonModel> {
    /**
     * Fixed at construction; 2 means a single executor choice.
     */
    private final int selectType;

    public ContactListAdapter(Context context, int selectType, boolean orderType,
                              ArrayList<String> sections, ArrayList<Integer> sectionPositions) {
        // The super constructor starts with an empty item list, so callers must add entries
        // afterwards.
        super(context, R.layout.contact_list_item);
        this.selectType = selectType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below must reset visibility and the click listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_list_item, parent, false);
        }
        final PersonModel person = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.contact_title);
        title.setVisibility(person.isTitle ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.contact_person).setVisibility(person.isTitle ? View.GONE : View.VISIBLE);
        if (person.isTitle) {
            title.setText(person.nameFirstLetter);
            // Clears a listener left over from a recycled person row, so tapping a header selects
            // nothing.
            convertView.setOnClickListener(null);
            return convertView;
        }
        // Example: userName "" with fullENName "ABC" shows ABC as the name and hides the second
        // line, because hasName is false.
        boolean hasName = !TextUtils.isEmpty(person.userName);
        ((TextView) convertView.findViewById(R.id.contact_name)).setText(hasName ? person.userName : person.fullENName);
        TextView enName = (TextView) convertView.findViewById(R.id.contact_en_name);
        enName.setText(person.fullENName);
        enName.setVisibility(hasName && !TextUtils.isEmpty(person.fullENName) ? View.VISIBLE : View.GONE);
        GuestKeeper keeper = GuestKeeper.getInstance();
        ((CheckBox) convertView.findViewById(R.id.contact_check))
                .setChecked(selectType == 2 ? keeper.executor == person : keeper.guests.contains(person));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuestKeeper keeper = GuestKeeper.getInstance();
                if (selectType == 2) {
                    keeper.executor = person;
                } else if (!keeper.guests.remove(person)) {
                    keeper.guests.add(person);
                }
                // Redraws all rows, which in executor mode also unchecks the previous choice.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
