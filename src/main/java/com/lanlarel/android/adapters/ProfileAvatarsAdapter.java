/*
 * Keeps the profile avatar grid as six slots of photos or empty placeholders. The constructor
 * fills up to six photos from CrslAccountManager's account and pads the rest; addAvatar fills the
 * first empty slot, removeAvatarAt empties one and re-sorts photos ahead of empties, and
 * onItemMove shifts slots. Each change fires the matching notify call, with slot 0 refreshed as
 * well.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.Photo;
import com.lanlarel.android.data.account.CrslAccountManager;
import com.lanlarel.android.data.photos.AvatarEntry;
import com.lanlarel.android.utils.NotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class ProfileAvatarsAdapter extends BaseAdapter<AvatarEntry> {

    public ProfileAvatarsAdapter() throws com.lanlarel.android.utils.exceptions.UserNotAuthenticatedException {
        final List<AvatarEntry> data = new ArrayList<>();

        for (final Photo photo : CollectionsKt.take(CrslAccountManager.INSTANCE.get().getPhotos(), 6)) {
            data.add(new AvatarEntry.Photo(photo));
        }

        // With 4 photos the difference is 2, giving six slots; with no photos, all six are empty.
        int difference = 6 - data.size();
        for (int i = 0; i < difference; i++) {
            data.add(new AvatarEntry.Empty());
        }

        setNewData(data);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items in between: moving 1 to 4 swaps (1,2), (2,3), (3,4), so
        // items 2 to 4 move up to 1 to 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i >= toPosition + 1; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void addAvatar(final Photo photo) {
        // Needs an empty slot; with none, index stays -1 and set throws IndexOutOfBoundsException.
        int index = -1;
        int i = 0;
        for (final AvatarEntry entry : getData()) {
            if (entry instanceof AvatarEntry.Empty) {
                index = i;
                break;
            }
            i++;
        }
        getData().set(index, new AvatarEntry.Photo(photo));
        notifyItemChanged(index);
        checkLastAvatar(index);
    }

    public void removeAvatarAt(final int position) {
        getData().set(position, new AvatarEntry.Empty());
        // photos first, empty slots last
        CollectionsKt.sortWith(getData(), new Comparator<AvatarEntry>() {
            @Override
            public int compare(AvatarEntry t1, AvatarEntry t2) {
                // False sorts before true, so with the arguments reversed photos come first; the
                // sort is stable, keeping the photos' order.
                return ComparisonsKt.compareValues(t2 instanceof AvatarEntry.Photo, t1 instanceof AvatarEntry.Photo);
            }
        });
        // The refreshed range starts at the removed slot and runs to the last one. For position 2
        // with six slots, it covers 6 - 2 = 4 items.
        notifyItemRangeChanged(position, getData().size() - position);
        // Listeners get the re-sorted photos, without empty slots or null photos.
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.INSTANCE.getPhotosChanged(), getPhotos());
        checkLastAvatar(position);
    }

    private void checkLastAvatar(final int index) {
        // Skipped at index 0, which the caller has already refreshed.
        if (index == 0) {
            return;
        }
        notifyItemChanged(0);
    }

    /**
     * True for any Photo entry, even one holding a null photo, so it may be true while photosCount
     * is 0.
     */
    public boolean hasPhotos() {
        for (final AvatarEntry item : getData()) {
            if (item instanceof AvatarEntry.Photo) {
                return true;
            }
        }
        return false;
    }

    public List<Photo> getPhotos() {
        List<Photo> photos = new ArrayList<>();
        for (final AvatarEntry item : getData()) {
            final AvatarEntry.Photo photo = item instanceof AvatarEntry.Photo ? (AvatarEntry.Photo) item : null;
            if (photo == null) {
                continue;
            }

            if (photo.getPhoto() != null) {
                photos.add(photo.getPhoto());
            }
        }
        return photos;
    }

    public int photosCount() {
        return getPhotos().size();
    }
}
