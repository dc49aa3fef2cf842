/*
 * Text message row: the shared message fields go to the base class, the text is kept here, and
 * getType overrides the base to return the item_message layout id.
 */
package com.lanlarel.android.data.messages;

import com.lanlarel.android.R;
import com.lanlarel.android.data.Photo;

import java.util.List;

public final class CommonMessageEntry extends AbsMessageEntry {
    private final String text;
    private final int type;

    public CommonMessageEntry(long id,
                              String created,
                              boolean myMessage,
                              List<Photo> blurredPhotos, String text) {
        super(id, created, myMessage, blurredPhotos);

        this.text = text;
        // Set in the constructor rather than at declaration, but still the same constant for every
        // instance.
        this.type = R.layout.item_message;
    }

    public final String getText() {
        return text;
    }

    @Override
    public final int getType() {
        return type;
    }
}
