/*
 * Keeps up to four MIDI players in static slots, each tagged in playerIds with the track id it
 * holds, where -1 marks a free slot. play only records the wanted slot in currentSlot and the loop
 * flag; playback itself happens in update, which is meant to be called repeatedly and stops the
 * other started players before starting the current one. A non-looping track is started once and
 * currentSlot is then cleared, while a looping track is restarted whenever it is found stopped.
 * loadTrack fills a free slot or else evicts slots in round-robin order through nextSlot. The
 * arrays are created by the constructor, so an instance must exist before any static method runs.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer
{
    /**
     * Set by play and read by update to choose between restarting the current track and starting
     * it once.
     */
    public static boolean loop = false;
    /**
     * Round-robin eviction index for loadTrack, wrapping from 3 back to 0.
     */
    public static byte nextSlot = 0;
    /**
     * Slot that update should start, or -1 when nothing is pending.
     */
    public static byte currentSlot;
    public static long lastUpdate;
    
    /**
     * Each construction replaces the shared arrays with four empty slots marked -1.
     */
    public MusicPlayer() {
        MusicPlayer.players = new Player[4];
        MusicPlayer.playerIds = new byte[4];
        for (int i = 0; i < MusicPlayer.playerIds.length; ++i) {
            MusicPlayer.playerIds[i] = -1;
        }
        currentSlot = -1;
        MusicPlayer.lastUpdate = System.currentTimeMillis();
    }
    
    // Returns the slot holding the track, loading it into a free or recycled slot if needed
    public final int loadTrack(final byte trackId) {
        boolean found = false;
        int slot = 0;
        // A track that is already loaded reuses its slot and no new player is created.
        for (int i = 0; i < MusicPlayer.playerIds.length; ++i) {
            if (MusicPlayer.playerIds[i] == trackId) {
                return i;
            }
        }
        for (int j = 0; j < MusicPlayer.playerIds.length && !found; ++j) {
            if (MusicPlayer.playerIds[j] == -1) {
                found = true;
                slot = j;
            }
        }
        // Example: all four slots are taken and nextSlot is 3, so slot 3 is released and reused
        // and nextSlot wraps to 0.
        if (!found) {
            try {
                releasePlayer(MusicPlayer.nextSlot);
                slot = MusicPlayer.nextSlot++;
                if (MusicPlayer.nextSlot == 4) {
                    MusicPlayer.nextSlot = 0;
                }
            }
            catch (Exception ex) {
                return -1;
            }
        }
        try {
            // Any failure while opening the resource or creating the player returns -1; an evicted
            // slot stays freed in that case.
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(getFileName(trackId)).toString());
            MusicPlayer.players[slot] = Manager.createPlayer(resourceAsStream, "audio/midi");
            // The id is recorded only after the player exists, so a failed load never marks a slot
            // as holding the track.
            MusicPlayer.playerIds[slot] = trackId;
            return slot;
        }
        catch (Exception ex2) {
            return -1;
        }
    }
    
    /**
     * A playing track is stopped before close.
     */
    private static void releasePlayer(final int slot) {
        try {
            if (MusicPlayer.players[slot] == null) {
                return;
            }
            // A MediaException from stop or close skips the lines that clear the slot, leaving the
            // player and its id in place.
            if (MusicPlayer.players[slot].getState() == Player.STARTED) {
                MusicPlayer.players[slot].stop();
            }
            MusicPlayer.players[slot].close();
            MusicPlayer.players[slot] = null;
            MusicPlayer.playerIds[slot] = -1;
        }
        catch (MediaException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Frees every occupied slot and clears any pending play request.
     */
    public final void releaseAll() {
        for (int i = 0; i < MusicPlayer.playerIds.length; ++i) {
            if (MusicPlayer.playerIds[i] != -1) {
                releasePlayer(i);
            }
        }
        currentSlot = -1;
        System.gc();
    }
    
    /**
     * Only selects the slot; the next update starts it. Does nothing while music is off, and a
     * failed load sets currentSlot to -1, so nothing plays.
     */
    public final void play(final byte trackId, final boolean loop) {
        if (!GameScreen.musicOn) {
            return;
        }
        MusicPlayer.loop = loop;
        boolean found = false;
        int i = 0;
        for (int j = 0; j < MusicPlayer.playerIds.length && !found; ++j) {
            if (MusicPlayer.playerIds[j] == trackId) {
                found = true;
                i = j;
            }
        }
        if (!found) {
            i = this.loadTrack(trackId);
        }
        currentSlot = (byte) i;
    }
    
    /**
     * Stops started players but keeps them loaded with their ids, so a later play reuses them;
     * only empty slots have their ids reset.
     */
    public static void reset() {
        for (int i = 0; i < MusicPlayer.players.length; ++i) {
            if (MusicPlayer.players[i] != null) {
                try {
                    if (MusicPlayer.players[i].getState() == Player.STARTED) {
                        MusicPlayer.players[i].stop();
                        MusicPlayer.players[i].deallocate();
                        MusicPlayer.players[i].deallocate();
                    }
                }
                catch (MediaException ex) {
                    ex.printStackTrace();
                }
            }
            else {
                MusicPlayer.playerIds[i] = -1;
            }
        }
        currentSlot = -1;
    }
    
    public static void update() {
        // The 200 ms throttle applies only when no slot is pending; with a pending slot every call
        // does the work.
        if (System.currentTimeMillis() - MusicPlayer.lastUpdate < 200L && MusicPlayer.currentSlot == -1) {
            return;
        }
        MusicPlayer.lastUpdate = System.currentTimeMillis();
        try {
            if (MusicPlayer.currentSlot == -1) {
                for (int i = 0; i < MusicPlayer.players.length; ++i) {
                    // Idle prefetched players give back their resources.
                    if (MusicPlayer.players[i] != null && MusicPlayer.players[i].getState() == Player.PREFETCHED) {
                        MusicPlayer.players[i].deallocate();
                    }
                }
            }
            else {
                for (int j = 0; j < MusicPlayer.players.length; ++j) {
                    if (MusicPlayer.players[j] != null) {
                        try {
                            if (MusicPlayer.players[j].getState() == Player.STARTED) {
                                // Stops every started player except, when looping, the current
                                // one; with loop true and currentSlot 1, slots 0, 2 and 3 are
                                // stopped.
                                if (!MusicPlayer.loop || (MusicPlayer.loop && j != MusicPlayer.currentSlot)) {
                                    MusicPlayer.players[j].stop();
                                    MusicPlayer.players[j].deallocate();
                                    MusicPlayer.players[j].deallocate();
                                }
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // A looping track that has stopped is started again on the next update, which
                // repeats it.
                if (MusicPlayer.loop && MusicPlayer.players[MusicPlayer.currentSlot].getState() != Player.STARTED) {
                    MusicPlayer.players[MusicPlayer.currentSlot].start();
                }
                else if (!MusicPlayer.loop) {
                    if (MusicPlayer.players[MusicPlayer.currentSlot].getState() == Player.STARTED) {
                        MusicPlayer.players[MusicPlayer.currentSlot].stop();
                        MusicPlayer.players[MusicPlayer.currentSlot].deallocate();
                        MusicPlayer.players[MusicPlayer.currentSlot].deallocate();
                    }
                    MusicPlayer.players[MusicPlayer.currentSlot].start();
                    MusicPlayer.currentSlot = -1;
                }
            }
        }
        catch (MediaException ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Track ids 0 to 3 map to MIDI resource names; any other id gives null.
     */
    private static String getFileName(final byte trackId) {
        switch (trackId) {
            case 0: {
                return "MenuSound.mid";
            }
            case 1: {
                return "EndLevel.mid";
            }
            case 2: {
                return "WaterDrift.mid";
            }
            case 3: {
                return "brief.mid";
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Parallel with playerIds: slot i holds the player for the track id in playerIds[i].
     */
    public static Player[] players;
    public static byte[] playerIds;
}
