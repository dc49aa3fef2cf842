/*
 * Builds the mask picker list and tracks the chosen mask. The constructor registers the adapter as
 * MasksManager's listener, then sets the data to two placeholder masks, close at position 0 and
 * clear at position 1, followed by MasksManager's masks. setChecked drives selection: it unchecks
 * the first checked mask, passes null to Voip's LoadMask for clear, and for later positions loads
 * a downloaded mask or starts its download.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.utils.CollectionsAndArraysExtensionsKt;
import com.lanlarel.android.utils.Mask;
import com.lanlarel.android.utils.MasksManager;
import com.lanlarel.android.voip.Voip;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class MasksListAdapter extends BaseAdapter<Mask> implements MasksManager.DownloadProgressListener {

    private final int downloadId;

    public MasksListAdapter() {
        MasksManager.INSTANCE.setAdapterListener(this);

        final List<Mask> items = new ArrayList<Mask>();
        Mask closeMask = new Mask("", "", "",-1L);
        closeMask.setCloseMasks(true);
        items.add(closeMask);
        Mask clearMask = new Mask("", "", "",-1L);
        clearMask.setClearMasks(true);
        items.add(clearMask);

        items.addAll(CollectionsAndArraysExtensionsKt.toList(MasksManager.INSTANCE.getMasks()));
        setNewData(items);

        // Never reassigned, so getDownloadId always reports -1.
        downloadId = -1;
    }

    @Override
    public int getDownloadId() {
        return downloadId;
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onMaskReady(int masks) {

    }

    public void setChecked(final int position) {
        // Position 0 is the close entry; setChecked leaves everything as is.
        if (position == 0) {
            return;
        } else if (position == 1) {
            Voip.INSTANCE.getInstance().LoadMask(null);
            final Mask checkedMask = CollectionsKt.firstOrNull(getData(), new Function1<Mask, Boolean>() {
                @Override
                public Boolean invoke(Mask mask) {
                    return mask.isChecked();
                }
            });
            if (checkedMask != null) {

                checkedMask.setChecked(false);
                notifyItemChanged(getData().indexOf(checkedMask));
            }
            return;
        }

        final Mask checkedMask = CollectionsKt.firstOrNull(getData(), new Function1<Mask, Boolean>() {
            @Override
            public Boolean invoke(Mask mask) {
                return mask.isChecked();
            }
        });
        if (checkedMask != null) {
            checkedMask.setChecked(false);
            notifyItemChanged(getData().indexOf(checkedMask));
        }

        // A mask tapped while already checked is unchecked above and rechecked here, so it is
        // notified twice.
        final Mask mask = getData().get(position);
        Mask.State state;
        // Undownloaded masks go to MasksManager.download and are marked DOWNLOADING instead of
        // being loaded.
        if (mask.isDownloaded()) {
            Voip.INSTANCE.getInstance().LoadMask(mask.getJsonPath());
            state = Mask.State.CHECKED;
        } else {
            MasksManager.INSTANCE.download(mask);
            state = Mask.State.DOWNLOADING;
        }
        mask.setState(state);
        mask.setChecked(true);
        notifyItemChanged(getData().indexOf(mask));
    }

    public void clearChecked() {
        setChecked(1);
    }
}
