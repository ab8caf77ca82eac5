/*
 * Keeps which minigames are active, the timer intervals, two experimental switches and free-form
 * per-minigame settings, and mirrors them to a properties file in the Fabric config directory. One
 * shared instance loads the file lazily the first time an accessor calls ensureLoaded(), then
 * rewrites the whole file after each persisted change. Unless multi-minigame mode is on,
 * activating one minigame deactivates all others. All public instance methods except totalCount
 * are synchronized on the instance; the manual timer's start time lives only in memory and is
 * never written to the file.
 */
package dev.elmo.wispminigames.minigame;

import dev.elmo.wispminigames.WispMinigames;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class MinigameStateStore {
    /**
     * Created eagerly, so configPath is resolved through FabricLoader as soon as this class
     * initializes.
     */
    private static final MinigameStateStore INSTANCE = new MinigameStateStore();
    /**
     * Single-id key: save() still writes one active id here, and load() reads it only when the
     * list key is missing or empty.
     */
    private static final String ACTIVE_MINIGAME_KEY = "active_minigame";
    private static final String ACTIVE_MINIGAMES_LIST_KEY = "active_minigames_list";
    private static final String DEATH_SWAP_INTERVAL_KEY = "death_swap_interval";
    private static final String MANUAL_TIMER_KEY = "manual_timer_duration";
    private static final String EXPERIMENTAL_MULTI_KEY = "experimental_multi_minigame";
    private static final String EXPERIMENTAL_CHAOS_KEY = "experimental_chaos_mode";
    private static final String WOULD_YOU_RATHER_INTERVAL_KEY = "would_you_rather_interval";
    private static final String WOULD_YOU_RATHER_TIMER_KEY = "would_you_rather_timer";
    private static final String SFX_SETTING_KEY = "utility_timer_sfx";

    private final Path configPath = FabricLoader.getInstance().getConfigDir().resolve("wispminigames.properties");
    /**
     * One boolean per registered id, kept in step with activeMinigameIds; only save() reads it,
     * and load() rebuilds it from the active set rather than from the file's flag entries.
     */
    private final Map<String, Boolean> enabledStates = new LinkedHashMap<>();
    /**
     * Raw file entries whose keys contain ".setting.", stored as "<minigameId>.setting.<key>";
     * values stay strings until a getter parses them.
     */
    private final Map<String, String> minigameSettings = new LinkedHashMap<>();
    /**
     * The source of truth for what is active; HashSet has no defined order, so whichever id counts
     * as "first" here and in the legacy key is arbitrary when several are active.
     */
    private final Set<String> activeMinigameIds = new HashSet<>();
    /**
     * These defaults are repeated as fallbacks in load() and must stay in sync. The death swap
     * interval is in ticks: 1800 is 90 seconds.
     */
    private int deathSwapInterval = 1800;
    private int manualTimerDuration = 60;
    /**
     * -1 means not running; otherwise a System.currentTimeMillis() value from startManualTimer().
     */
    private long manualTimerStartTimestamp = -1L;
    private boolean experimentalMultiMinigame = false;
    private boolean experimentalChaosMode = false;
    private int wouldYouRatherInterval = 6000;
    private int wouldYouRatherTimer = 0;

    /**
     * Raised by load() before its save(), so the getters save() calls see it set and do not
     * reload.
     */
    private boolean loaded;

    private MinigameStateStore() {
    }

    public static MinigameStateStore getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the file only once; later calls return at once even if the file changed. A missing or
     * unreadable file leaves props empty, every value falls back to its default, and the closing
     * save() writes those defaults out.
     */
    public synchronized void load() {
        if (loaded) {
            return;
        }
        Properties props = new Properties();
        if (Files.exists(configPath)) {
            try (InputStream stream = Files.newInputStream(configPath)) {
                props.load(stream);
            } catch (IOException exception) {
                WispMinigames.LOGGER.warn("Failed to read minigame config {}", configPath, exception);
            }
        }

        enabledStates.clear();
        minigameSettings.clear();
        activeMinigameIds.clear();

        // parseBoolean is true only for "true" in any case, so text such as "yes" or "1" reads as
        // false.
        experimentalMultiMinigame = Boolean.parseBoolean(props.getProperty(EXPERIMENTAL_MULTI_KEY, "false"));
        experimentalChaosMode = Boolean.parseBoolean(props.getProperty(EXPERIMENTAL_CHAOS_KEY, "false"));
        // Blank or non-numeric text falls back silently, e.g. "abc" gives 6000; negative numbers
        // are kept as read.
        wouldYouRatherInterval = tryParse(props.getProperty(WOULD_YOU_RATHER_INTERVAL_KEY), 6000);
        wouldYouRatherTimer = tryParse(props.getProperty(WOULD_YOU_RATHER_TIMER_KEY), 0);
        deathSwapInterval = tryParse(props.getProperty(DEATH_SWAP_INTERVAL_KEY), 1800);
        manualTimerDuration = tryParse(props.getProperty(MANUAL_TIMER_KEY), 60);

        // Entries are trimmed, blanks skipped and unregistered ids dropped, e.g. " death_swap,
        // ,foo" keeps only death_swap; several ids are kept even when multi mode is off.
        String activeList = props.getProperty(ACTIVE_MINIGAMES_LIST_KEY, "");
        if (!activeList.isEmpty()) {
            String[] ids = activeList.split(",");
            for (String id : ids) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty() && MinigameRegistry.find(trimmed).isPresent()) {
                    activeMinigameIds.add(trimmed);
                }
            }
        } else {
            // Legacy format fallback
            String legacyActive = props.getProperty(ACTIVE_MINIGAME_KEY, "").trim();
            if (!legacyActive.isEmpty() && MinigameRegistry.find(legacyActive).isPresent()) {
                activeMinigameIds.add(legacyActive);
            }
        }

        // Load arbitrary settings (any key containing ".setting.")
        for (String key : props.stringPropertyNames()) {
            // Copied verbatim, including settings for unregistered minigames, and written back
            // unchanged by every save().
            if (key.contains(".setting.")) {
                minigameSettings.put(key, props.getProperty(key));
            }
        }

        // Flag keys for ids missing from the registry are not rebuilt and so disappear from the
        // file on the next save.
        for (MinigameDefinition minigame : MinigameRegistry.all()) {
            enabledStates.put(minigame.id(), activeMinigameIds.contains(minigame.id()));
        }

        loaded = true;
        save();
    }

    /**
     * Falls back for null, empty or unparsable text, including " 5" with spaces or "2147483648",
     * which exceeds the int range.
     */
    private int tryParse(String value, int defaultVal) {
        if (value == null || value.isEmpty())
            return defaultVal;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    public synchronized boolean isEnabled(String minigameId) {
        ensureLoaded();
        return activeMinigameIds.contains(minigameId);
    }

    /**
     * Enabling goes through setActive() and may drop other active minigames; neither branch checks
     * the id against the registry.
     */
    public synchronized void setEnabled(String minigameId, boolean enabled) {
        ensureLoaded();
        if (enabled) {
            setActive(minigameId);
        } else {
            activeMinigameIds.remove(minigameId);
            enabledStates.put(minigameId, false);
        }
        save();
    }

    /**
     * Decides from the active set, not the flags; returns the new state, e.g. true after switching
     * an inactive minigame on.
     */
    public synchronized boolean toggle(String minigameId) {
        ensureLoaded();
        boolean newState = !isEnabled(minigameId);
        if (newState) {
            setActive(minigameId);
        } else {
            activeMinigameIds.remove(minigameId);
            enabledStates.put(minigameId, false);
        }
        save();
        return newState;
    }

    /**
     * Changes memory only and writes nothing; setEnabled() and toggle() call save() afterwards, so
     * a direct caller must trigger a save for the change to reach the file.
     */
    public synchronized void setActive(String minigameId) {
        ensureLoaded();
        if (!experimentalMultiMinigame) {
            clearAllFlags();
            activeMinigameIds.clear();
        }
        activeMinigameIds.add(minigameId);
        enabledStates.put(minigameId, true);
    }

    public synchronized void clearActive() {
        ensureLoaded();
        clearAllFlags();
        activeMinigameIds.clear();
        save();
    }

    /**
     * With several active ids, the one returned follows HashSet iteration order, not activation
     * order.
     */
    public synchronized Optional<String> getActiveMinigameId() {
        ensureLoaded();
        return activeMinigameIds.isEmpty() ? Optional.empty() : Optional.of(activeMinigameIds.iterator().next());
    }

    /**
     * A read-only live view: it reflects later changes, and reading it happens outside this
     * object's lock.
     */
    public synchronized Set<String> getActiveMinigameIds() {
        ensureLoaded();
        return Collections.unmodifiableSet(activeMinigameIds);
    }

    public synchronized boolean isActive(String minigameId) {
        ensureLoaded();
        return activeMinigameIds.contains(minigameId);
    }

    public synchronized Optional<MinigameDefinition> getActiveDefinition() {
        ensureLoaded();
        return getActiveMinigameId().flatMap(MinigameRegistry::find);
    }

    /**
     * Counts only active ids that the registry knows, e.g. with death_swap and manhunt active,
     * TEMPORAL gives 1.
     */
    public synchronized int enabledCount(MinigameCategory category) {
        ensureLoaded();
        int count = 0;
        for (String id : activeMinigameIds) {
            Optional<MinigameDefinition> def = MinigameRegistry.find(id);
            if (def.isPresent() && def.get().category() == category) {
                count++;
            }
        }
        return count;
    }

    public int totalCount(MinigameCategory category) {
        return MinigameRegistry.byCategory(category).size();
    }

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private void clearAllFlags() {
        for (MinigameDefinition minigame : MinigameRegistry.all()) {
            enabledStates.put(minigame.id(), false);
        }
    }

    /**
     * Builds a fresh Properties from memory on each call, so any file key not held in memory is
     * lost. IOExceptions are logged, not thrown, so the file can lag behind memory after a
     * failure.
     */
    private void save() {
        try {
            Files.createDirectories(configPath.getParent());
            Properties props = new Properties();
            props.setProperty(ACTIVE_MINIGAMES_LIST_KEY, String.join(",", activeMinigameIds));
            props.setProperty(ACTIVE_MINIGAME_KEY, activeMinigameIds.isEmpty() ? "" : activeMinigameIds.iterator().next());
            props.setProperty(EXPERIMENTAL_MULTI_KEY, Boolean.toString(experimentalMultiMinigame));
            props.setProperty(EXPERIMENTAL_CHAOS_KEY, Boolean.toString(experimentalChaosMode));
            props.setProperty(WOULD_YOU_RATHER_INTERVAL_KEY, Integer.toString(wouldYouRatherInterval));
            props.setProperty(WOULD_YOU_RATHER_TIMER_KEY, Integer.toString(wouldYouRatherTimer));
            props.setProperty(DEATH_SWAP_INTERVAL_KEY, Integer.toString(getDeathSwapInterval()));
            props.setProperty(MANUAL_TIMER_KEY, Integer.toString(getManualTimerDuration()));

            for (Map.Entry<String, Boolean> entry : enabledStates.entrySet()) {
                props.setProperty(entry.getKey(), Boolean.toString(entry.getValue()));
            }
            for (Map.Entry<String, String> entry : minigameSettings.entrySet()) {
                props.setProperty(entry.getKey(), entry.getValue());
            }

            // Default options create or truncate the file, so this replaces its previous contents.
            try (OutputStream stream = Files.newOutputStream(configPath)) {
                props.store(stream, "wispminigames");
            }
        } catch (IOException exception) {
            WispMinigames.LOGGER.warn("Failed to save minigame config {}", configPath, exception);
        }
    }

    public synchronized int getDeathSwapInterval() {
        ensureLoaded();
        return deathSwapInterval;
    }

    public synchronized void setDeathSwapInterval(int ticks) {
        ensureLoaded();
        this.deathSwapInterval = ticks;
        save();
    }

    public synchronized int getManualTimerDuration() {
        ensureLoaded();
        return manualTimerDuration;
    }

    public synchronized void setManualTimerDuration(int seconds) {
        ensureLoaded();
        this.manualTimerDuration = seconds;
        save();
    }

    /**
     * Neither loads nor saves; the start time resets to -1 whenever a new instance is created.
     */
    public synchronized long getManualTimerStartTimestamp() {
        return manualTimerStartTimestamp;
    }

    public synchronized void startManualTimer() {
        this.manualTimerStartTimestamp = System.currentTimeMillis();
    }

    public synchronized void stopManualTimer() {
        this.manualTimerStartTimestamp = -1L;
    }

    /**
     * Reads the key "<minigameId>.setting.<key>", e.g. ("rising_lava", "speed") looks up
     * "rising_lava.setting.speed"; an absent key returns defaultValue, even null.
     */
    public synchronized String getSetting(String minigameId, String key, String defaultValue) {
        ensureLoaded();
        return minigameSettings.getOrDefault(minigameId + ".setting." + key, defaultValue);
    }

    /**
     * Stored text that is not an integer falls back, e.g. "fast" with default 20 gives 20.
     */
    public synchronized int getIntSetting(String minigameId, String key, int defaultValue) {
        return tryParse(getSetting(minigameId, key, String.valueOf(defaultValue)), defaultValue);
    }

    /**
     * The composed key always contains ".setting.", so load() picks it up again when the file is
     * next read.
     */
    public synchronized void setSetting(String minigameId, String key, String value) {
        ensureLoaded();
        minigameSettings.put(minigameId + ".setting." + key, value);
        save();
    }

    public synchronized boolean isExperimentalMultiMinigame() {
        ensureLoaded();
        return experimentalMultiMinigame;
    }

    /**
     * Turning multi mode off keeps one active id chosen by HashSet order, not activation order,
     * and resets the flags to match; turning it on changes nothing else.
     */
    public synchronized void setExperimentalMultiMinigame(boolean enabled) {
        ensureLoaded();
        this.experimentalMultiMinigame = enabled;
        if (!enabled && activeMinigameIds.size() > 1) {
            String first = activeMinigameIds.iterator().next();
            activeMinigameIds.clear();
            activeMinigameIds.add(first);
            clearAllFlags();
            enabledStates.put(first, true);
        }
        save();
    }

    public synchronized boolean isExperimentalChaosMode() {
        ensureLoaded();
        return experimentalChaosMode;
    }

    public synchronized void setExperimentalChaosMode(boolean enabled) {
        ensureLoaded();
        this.experimentalChaosMode = enabled;
        save();
    }

    public synchronized int getWouldYouRatherInterval() {
        ensureLoaded();
        return wouldYouRatherInterval;
    }

    public synchronized void setWouldYouRatherInterval(int ticks) {
        ensureLoaded();
        this.wouldYouRatherInterval = ticks;
        save();
    }

    public synchronized int getWouldYouRatherTimer() {
        ensureLoaded();
        return wouldYouRatherTimer;
    }

    public synchronized void setWouldYouRatherTimer(int ticks) {
        ensureLoaded();
        this.wouldYouRatherTimer = ticks;
        save();
    }
}
