/*
 * Holds video chat messages, relying entirely on the base adapter's behaviour.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.VideochatMessage;

public final class VideochatMessagesAdapter extends BaseAdapter<VideochatMessage> {
}
