package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.content.Context;

import com.evvivo.ibraceletplus.rscare.widget.newChartEntity;

/** The records chart under its other name: it is newDupChartView. */
public class DupChartView extends newDupChartView {

    public DupChartView(Context context, newChartEntity entity) {
        super(context, entity);
    }
}
