// Stand-in for the native VoIP library's call signalling: sessions per peer, JSON packets through the app's relay, no media.
package ru.pelraro.voip2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Packets are UTF-8 JSON objects {sessionGuid, type, user_id, signaling_data, video}. A call runs:
 * caller ice_config_request, (ice_configuration read back), invite; callee ice_configuration and
 * the local accept, then accept; caller connect. Either side may send decline. Callbacks run on
 * the calling thread, outside the engine's lock, so they may call back into the engine.
 */
public class VoipEngine {

    /** Where packets and session events go: VoipImpl2's SendVoipMsg and SessionEvent callbacks. */
    public interface Callbacks {
        void send(String to, byte[] packet);

        void sessionEvent(String callId, String peer, String account, int event);
    }

    private static final String TAG = "VoipEngine";

    private enum State { WAIT_ICE, INVITED, RINGING, ACCEPTED, CONNECTED }

    private static final class Session {
        final String guid;
        final String peer;
        final boolean video;
        boolean hasIce;
        boolean acceptedLocally;
        State state;

        Session(String guid, String peer, boolean video, State state) {
            this.guid = guid;
            this.peer = peer;
            this.video = video;
            this.state = state;
        }
    }

    private final Callbacks callbacks;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private String account = "";
    private boolean video;

    public VoipEngine(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public synchronized void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public synchronized void enableOutgoingVideo(boolean enable) {
        video = enable;
    }

    /** Drops every session without telling anyone, as a fresh engine. */
    public synchronized void reset() {
        sessions.clear();
    }

    public void callStart(String peer) {
        List<Runnable> out = new ArrayList<>();
        synchronized (this) {
            removeByPeer(peer);
            Session s = new Session(UUID.randomUUID().toString(), peer, video, State.WAIT_ICE);
            sessions.put(s.guid, s);
            event(out, s, s.video ? Types.SessionEvent.SE_OUTGOING_STARTED_VIDEO : Types.SessionEvent.SE_OUTGOING_STARTED_AUDIO);
            // the relay servers come from the app, which answers with ice_configuration
            send(out, s, "ice_config_request", s.peer);
        }
        run(out);
    }

    public void callAccept(String peer) {
        List<Runnable> out = new ArrayList<>();
        synchronized (this) {
            Session s = byPeer(peer);
            if (s != null && s.state == State.RINGING) {
                s.acceptedLocally = true;
                advance(out, s);
            }
        }
        run(out);
    }

    public void callDecline(String peer) {
        List<Runnable> out = new ArrayList<>();
        synchronized (this) {
            // a peer without a session gets nothing, so a decline never echoes back as an event
            Session s = byPeer(peer);
            if (s != null) {
                sessions.remove(s.guid);
                if (s.state != State.WAIT_ICE) send(out, s, "decline", account);
                event(out, s, Types.SessionEvent.SE_CLOSED_BY_LOCAL_HANGUP);
            }
        }
        run(out);
    }

    public void read(byte[] data, int length) {
        List<Runnable> out = new ArrayList<>();
        synchronized (this) {
            JSONObject p;
            try {
                p = new JSONObject(new String(data, 0, length, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                Log.w(TAG, "dropped unreadable packet: " + e.getMessage());
                return;
            }
            String guid = p.optString("sessionGuid");
            String type = p.optString("type");
            Session s = sessions.get(guid);
            if ("invite".equals(type)) {
                if (s != null) return;
                String peer = p.optString("user_id");
                removeByPeer(peer);
                s = new Session(guid, peer, p.optBoolean("video"), State.RINGING);
                sessions.put(guid, s);
                event(out, s, s.video ? Types.SessionEvent.SE_INCOMING_INVITE_VIDEO : Types.SessionEvent.SE_INCOMING_INVITE_AUDIO);
            } else if (s == null) {
                Log.w(TAG, "no session " + guid + " for " + type);
            } else if ("ice_configuration".equals(type)) {
                if (p.optJSONArray("ice_servers") == null) {
                    Log.w(TAG, "ice_configuration without ice_servers for " + guid);
                    return;
                }
                s.hasIce = true;
                advance(out, s);
            } else if ("accept".equals(type) && s.state == State.INVITED) {
                s.state = State.CONNECTED;
                event(out, s, p.optBoolean("video") ? Types.SessionEvent.SE_OUTGOING_ACCEPTED_VIDEO : Types.SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO);
                event(out, s, Types.SessionEvent.SE_CONNECTED);
                send(out, s, "connect", account);
            } else if ("connect".equals(type) && s.state == State.ACCEPTED) {
                s.state = State.CONNECTED;
                event(out, s, Types.SessionEvent.SE_CONNECTED);
            } else if ("decline".equals(type)) {
                sessions.remove(guid);
                event(out, s, Types.SessionEvent.SE_CLOSED_BY_REMOTE_DECLINE);
            }
        }
        run(out);
    }

    /** Sends what the session's state allows once its ICE configuration and local accept are in. */
    private void advance(List<Runnable> out, Session s) {
        if (!s.hasIce) return;
        if (s.state == State.WAIT_ICE) {
            s.state = State.INVITED;
            send(out, s, "invite", account);
        } else if (s.state == State.RINGING && s.acceptedLocally) {
            s.state = State.ACCEPTED;
            event(out, s, s.video ? Types.SessionEvent.SE_INCOMING_ACCEPTED_VIDEO : Types.SessionEvent.SE_INCOMING_ACCEPTED_AUDIO);
            send(out, s, "accept", account);
        }
    }

    private Session byPeer(String peer) {
        for (Session s : sessions.values()) {
            if (s.peer.equals(peer)) return s;
        }
        return null;
    }

    private void removeByPeer(String peer) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().peer.equals(peer)) it.remove();
        }
    }

    private void send(List<Runnable> out, Session s, String type, String userId) {
        JSONObject p = new JSONObject();
        try {
            p.put("sessionGuid", s.guid).put("type", type).put("user_id", userId)
                    .put("signaling_data", "").put("video", type.equals("accept") ? video : s.video);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] packet = p.toString().getBytes(StandardCharsets.UTF_8);
        out.add(() -> callbacks.send(s.peer, packet));
    }

    private void event(List<Runnable> out, Session s, Types.SessionEvent e) {
        String me = account;
        out.add(() -> callbacks.sessionEvent(s.guid, s.peer, me, e.get()));
    }

    private static void run(List<Runnable> out) {
        for (Runnable r : out) r.run();
    }
}
