/*
 * Creates the view holder for a list row from its view type and its already inflated View, one
 * switch case per layout resource. Most holders are built from the View alone; the avatar photo
 * holder and the video chat message holder also receive the adapter that asked for them. The
 * factory keeps no state and is reached only through its INSTANCE singleton, and the generic M
 * only ties the adapter to ViewModel items while the result is returned as a wildcard
 * BaseViewHolder.
 */
package com.lanlarel.android.adapters.base;

import android.view.View;

import com.lanlarel.android.R;
import com.lanlarel.android.adapters.ProfileAvatarsAdapter;
import com.lanlarel.android.adapters.holder.DatingCardHolder;
import com.lanlarel.android.adapters.holder.VideochatMessageHolder;
import com.lanlarel.android.adapters.holder.avatars.EmptyAvatarHolder;
import com.lanlarel.android.adapters.holder.avatars.ProfileAvatarHolder;
import com.lanlarel.android.adapters.holder.billing.BillingContentHolder;
import com.lanlarel.android.adapters.holder.billing.BillingTermsHolder;
import com.lanlarel.android.adapters.holder.billing.CoinsHeaderHolder;
import com.lanlarel.android.adapters.holder.billing.RocketHeaderHolder;
import com.lanlarel.android.adapters.holder.chat.CallMessageHolder;
import com.lanlarel.android.adapters.holder.chat.CommonMessageHolder;
import com.lanlarel.android.adapters.holder.chat.ExpiredMessageHolder;
import com.lanlarel.android.adapters.holder.chat.MatchMessageHolder;
import com.lanlarel.android.adapters.holder.chat.PhotoMessageHolder;
import com.lanlarel.android.adapters.holder.chat.StepperMessageHolder;
import com.lanlarel.android.adapters.holder.chat.VideoMessageHolder;
import com.lanlarel.android.adapters.holder.dialogs.dialog.DialogHolder;
import com.lanlarel.android.adapters.holder.dialogs.dialog.ExpiredDialogHolder;
import com.lanlarel.android.adapters.holder.dialogs.header.DialogsHeaderHolder;
import com.lanlarel.android.adapters.holder.dialogs.match.LikedMeHolder;
import com.lanlarel.android.adapters.holder.dialogs.match.MatchedContainerHolder;
import com.lanlarel.android.adapters.holder.dialogs.match.MatchedHolder;
import com.lanlarel.android.adapters.holder.dialogs.placeholder.DialogPlaceholderHolder;
import com.lanlarel.android.adapters.holder.dialogs.placeholder.MatchPlaceholderHolder;
import com.lanlarel.android.adapters.holder.liked_me.LikedMeUserLockedHeaderHolder;
import com.lanlarel.android.adapters.holder.liked_me.LikedMeUserLockedHolder;
import com.lanlarel.android.adapters.holder.liked_me.LikedMeUserUnlockedHolder;
import com.lanlarel.android.adapters.holder.masks.MasksClearHolder;
import com.lanlarel.android.adapters.holder.masks.MasksCloseHolder;
import com.lanlarel.android.adapters.holder.masks.MasksHolder;
import com.lanlarel.android.adapters.holder.profile_settings.AboutMeHolder;
import com.lanlarel.android.adapters.holder.profile_settings.InterestsHolder;
import com.lanlarel.android.adapters.holder.profile_settings.PersonalViewsHolder;
import com.lanlarel.android.adapters.holder.profile_settings.ProfilePhotosHolder;
import com.lanlarel.android.adapters.holder.profile_settings.WorkEducationHolder;
import com.lanlarel.android.adapters.holder.user_info.UserActionButtonsHolder;
import com.lanlarel.android.adapters.holder.user_info.UserFirstPartSocialInfoHolder;
import com.lanlarel.android.adapters.holder.user_info.UserMainPhotoHolder;
import com.lanlarel.android.adapters.holder.user_info.UserPhotoHolder;
import com.lanlarel.android.adapters.holder.user_info.UserSecondPartSocialInfoHolder;

public final class HoldersFactory {

    /**
     * The single shared instance; holder keeps no state, so every adapter can share it.
     */
    public static final HoldersFactory INSTANCE = new HoldersFactory();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private HoldersFactory() {
        // empty
    }

    // view types are layout resource ids
    public final <M extends ViewModel> BaseViewHolder<?> holder(int viewType, View view, BaseAdapter<M> adapter) {
        // The cases name the layouts by their R.layout constants, so they follow regenerated
        // layout ids by themselves; a view type with no case here still makes the default branch
        // throw.
        switch (viewType) {
            // Two avatar slot layouts: the empty one needs only the View, while card_photo also
            // needs the adapter.
            case R.layout.card_empty_photo:
                return new EmptyAvatarHolder(view);
            case R.layout.card_photo:
                // A checked cast: requesting card_photo from any adapter other than
                // ProfileAvatarsAdapter throws ClassCastException here.
                return new ProfileAvatarHolder(view, (ProfileAvatarsAdapter) adapter);
            // The four billing layouts, the subscription content, the coin and rocket headers and
            // the terms, each build a holder from the View alone.
            case R.layout.item_subscribe:
                return new BillingContentHolder(view);
            case R.layout.item_coin_header:
                return new CoinsHeaderHolder(view);
            case R.layout.item_rocket_header:
                return new RocketHeaderHolder(view);
            case R.layout.item_billing_terms:
                return new BillingTermsHolder(view);
            case R.layout.item_dialogs_header:
                return new DialogsHeaderHolder(view);
            // The loader layout is the view type that produces DatingCardHolder, so dating cards
            // must use item_user_loader as their type.
            case R.layout.item_user_loader:
                return new DatingCardHolder(view);
            // Five user_info layouts: main photo, further photos, two social info parts and the
            // action buttons.
            case R.layout.item_user_main_photo:
                return new UserMainPhotoHolder(view);
            case R.layout.item_user_photo:
                return new UserPhotoHolder(view);
            case R.layout.item_user_first_part_social_info:
                return new UserFirstPartSocialInfoHolder(view);
            case R.layout.item_user_second_part_social_info:
                return new UserSecondPartSocialInfoHolder(view);
            case R.layout.item_user_action_buttons:
                return new UserActionButtonsHolder(view);
            case R.layout.item_profile_photos:
                return new ProfilePhotosHolder(view);
            // Regular and expired dialogs and the dialog placeholder each get their own holder.
            case R.layout.item_dialog:
                return new DialogHolder(view);
            case R.layout.item_dialog_expired:
                return new ExpiredDialogHolder(view);
            case R.layout.item_dialog_placeholder:
                return new DialogPlaceholderHolder(view);
            // Matched-section layouts: the container, the liked-me tile, a single match and its
            // placeholder.
            case R.layout.item_match_container:
                return new MatchedContainerHolder(view);
            case R.layout.item_liked_me:
                return new LikedMeHolder(view);
            case R.layout.item_matched:
                return new MatchedHolder(view);
            case R.layout.item_match_placeholder:
                return new MatchPlaceholderHolder(view);
            // Liked-me user rows: the locked layout, the plain item_liked_me_user for unlocked
            // users, and their header, which maps to LikedMeUserLockedHeaderHolder.
            case R.layout.item_liked_me_user_locked:
                return new LikedMeUserLockedHolder(view);
            case R.layout.item_liked_me_user:
                return new LikedMeUserUnlockedHolder(view);
            case R.layout.item_liked_me_user_header:
                return new LikedMeUserLockedHeaderHolder(view);
            // Profile settings sections: about me, interests, personal views and work and
            // education; item_profile_photos above comes from the same holder package.
            case R.layout.item_about_me:
                return new AboutMeHolder(view);
            case R.layout.item_interests:
                return new InterestsHolder(view);
            case R.layout.item_personal_views:
                return new PersonalViewsHolder(view);
            case R.layout.item_work_education:
                return new WorkEducationHolder(view);
            // Mask picker rows; the close holder is bound to mask_item_custom rather than to a
            // layout named after closing.
            case R.layout.mask_item:
                return new MasksHolder(view);
            case R.layout.mask_item_clear:
                return new MasksClearHolder(view);
            case R.layout.mask_item_custom:
                return new MasksCloseHolder(view);
            // Chat message kinds: stepper, match, call, common, photo and video, plus the expired
            // message layout further down.
            case R.layout.item_user_message_stepper:
                return new StepperMessageHolder(view);
            case R.layout.item_message_match:
                return new MatchMessageHolder(view);
            case R.layout.item_call_message:
                return new CallMessageHolder(view);
            case R.layout.item_message:
                return new CommonMessageHolder(view);
            case R.layout.item_photo_message:
                return new PhotoMessageHolder(view);
            case R.layout.item_video_message:
                return new VideoMessageHolder(view);
            case R.layout.list_item_videochat_message:
                // The adapter is passed raw, dropping M; unlike the card_photo cast this one
                // cannot fail, so any BaseAdapter is accepted.
                return new VideochatMessageHolder(view, (BaseAdapter) adapter);
            case R.layout.item_message_expired:
                return new ExpiredMessageHolder(view);
            default:
                throw new IllegalArgumentException("Illegal view type");
        }
    }
}
