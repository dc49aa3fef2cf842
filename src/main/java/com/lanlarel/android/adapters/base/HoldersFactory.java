package com.lanlarel.android.adapters.base;

import android.view.View;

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

/**
 * Stateless singleton that maps a view type to its holder class.
 */
public final class HoldersFactory {

    public static final HoldersFactory INSTANCE = new HoldersFactory();

    private HoldersFactory() {
        // empty
    }

    // view types are layout resource ids
    public final <M extends ViewModel> BaseViewHolder<?> holder(int viewType, View view, BaseAdapter<M> adapter) {
        // These literal ids do not follow resource changes by themselves. If layout ids are
        // regenerated, every case must be updated to match, or the wrong holder is built or the
        // default branch throws.
        switch (viewType) {
            case 2131558476:
                return new EmptyAvatarHolder(view);
            // This holder needs ProfileAvatarsAdapter. Using its layout from any other adapter
            // throws ClassCastException here.
            case 2131558475:
                return new ProfileAvatarHolder(view, (ProfileAvatarsAdapter) adapter);
            case 2131558477:
                return new BillingContentHolder(view);
            case 2131558484:
                return new CoinsHeaderHolder(view);
            case 2131558514:
                return new RocketHeaderHolder(view);
            case 2131558478:
                return new BillingTermsHolder(view);
            case 2131558491:
                return new DialogsHeaderHolder(view);
            case 2131558487:
                return new DatingCardHolder(view);
            case 2131558504:
                return new UserMainPhotoHolder(view);
            case 2131558521:
                return new UserPhotoHolder(view);
            case 2131558518:
                return new UserFirstPartSocialInfoHolder(view);
            case 2131558519:
                return new UserSecondPartSocialInfoHolder(view);
            case 2131558517:
                return new UserActionButtonsHolder(view);
            case 2131558512:
                return new ProfilePhotosHolder(view);
            case 2131558488:
                return new DialogHolder(view);
            case 2131558489:
                return new ExpiredDialogHolder(view);
            case 2131558499:
                return new DialogPlaceholderHolder(view);
            case 2131558495:
                return new MatchedContainerHolder(view);
            case 2131558492:
                return new LikedMeHolder(view);
            case 2131558493:
                return new MatchedHolder(view);
            case 2131558494:
                return new MatchPlaceholderHolder(view);
            case 2131558501:
                return new LikedMeUserLockedHolder(view);
            case 2131558503:
                return new LikedMeUserUnlockedHolder(view);
            case 2131558502:
                return new LikedMeUserLockedHeaderHolder(view);
            case 2131558509:
                return new AboutMeHolder(view);
            case 2131558510:
                return new InterestsHolder(view);
            case 2131558511:
                return new PersonalViewsHolder(view);
            case 2131558513:
                return new WorkEducationHolder(view);
            case 2131558505:
                return new MasksHolder(view);
            case 2131558506:
                return new MasksClearHolder(view);
            case 2131558507:
                return new MasksCloseHolder(view);
            case 2131558483:
                return new StepperMessageHolder(view);
            case 2131558481:
                return new MatchMessageHolder(view);
            case 2131558479:
                return new CallMessageHolder(view);
            case 2131558485:
                return new CommonMessageHolder(view);
            case 2131558508:
                return new PhotoMessageHolder(view);
            case 2131558520:
                return new VideoMessageHolder(view);
            // This holder receives the adapter as a raw BaseAdapter, so it works with any item
            // type.
            case 2131558482:
                return new VideochatMessageHolder(view, (BaseAdapter) adapter);
            case 2131558480:
                return new ExpiredMessageHolder(view);
            // A view type with no case fails at once instead of producing an unbound row. Any new
            // layout-backed item needs a case here.
            default:
                throw new IllegalArgumentException("Illegal view type");
        }
    }
}
