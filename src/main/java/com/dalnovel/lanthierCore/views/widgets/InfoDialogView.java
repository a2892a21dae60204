/*
 * A vertical LinearLayout that inflates the dialog_info layout into itself and exposes its title
 * container, icon, title and subtitle as public fields for callers to fill. The one-argument
 * constructor delegates with null attributes, so both ways of creating it end up with the same
 * children.
 */
package com.dalnovel.lanthierCore.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovel.lanthierCore.R;

public class InfoDialogView extends LinearLayout {

    public ViewGroup vTitleContainer;
    public ImageView imgTitle;
    public TextView tvTitle;
    public TextView tvSubtitle;


    public InfoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated views its children, so the findViewById
        // lookups below can find them.
        inflater.inflate(R.layout.dialog_info, this, true);

        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        imgTitle = findViewById(R.id.ic_title);
        vTitleContainer = findViewById(R.id.view_dialog_title);
    }

    public InfoDialogView(Context context) {
        this(context, null);
    }
}
