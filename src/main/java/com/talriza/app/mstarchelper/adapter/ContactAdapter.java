/*
 * Adapter for ContactModel lists built on BaseAdapterEnhance. Its row builder returns convertView
 * as given, without inflating or binding any row.
 */
package com.talriza.app.mstarchelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talriza.app.mstarchelper.model.ContactModel;

import java.util.List;

public class ContactAdapter extends BaseAdapterEnhance<ContactModel> {
    public ContactAdapter(Context context, List<ContactModel> list) {
        super(context, list);
    }

    @Override
    public View myGetView(int position, View convertView, ViewGroup parent, List<ContactModel> list, LayoutInflater inflater) {

        return convertView;
    }
}
