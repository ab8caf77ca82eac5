/*
 * Registers one Brigadier command tree under /wispminigames whose subcommands act on the calling
 * player, every online player, the world around the caller, or the would-you-rather,
 * pillars-of-fortune and round managers. A single static flag gates the tree: only the debug
 * subcommand, which needs permission level 2, can change it, and every other handler except help
 * checks it first and fails with a fixed message while it is false. Handlers either work inline or
 * delegate to the private helpers at the bottom, which share one Random for positions, fuses, item
 * picks and effect levels. Each handler returns 1 on success and 0 on a rejected argument or a
 * closed gate.
 */
package dev.elmo.wispminigames.command;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.minigame.MinigameStateStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Debug/admin commands. No permission nodes on the subcommands — just the debug flag, which only
 * operators may switch.
 * Enable <b>after every restart</b>: /wispminigames debug true  (resets to false on restart)
 */
public final class WispDebugCommand {
    /**
     * Static and not persisted, so it returns to false whenever the class is loaded afresh. One
     * value is shared by every command source and every player, so one operator turning it on
     * opens the gated subcommands for everyone who can reach the command.
     */
    private static boolean debugEnabled = false; // off by default, must be enabled per session
    /**
     * Shared by all handlers and helpers for random offsets, fuse lengths, item picks, effect
     * picks and amplifiers, so no two calls need their own generator.
     */
    private static final Random RANDOM = new Random();

    /**
     * Exposes the same flag that each gated handler reads at execute time, so a caller sees
     * exactly the state that decides whether the subcommands run.
     */
    public static boolean isDebugEnabled() { return debugEnabled; }

    /**
     * Builds the whole tree in one register call, so every subcommand shares the root literal and
     * is in place before any command can be parsed. The order of the then branches decides only
     * how they are listed, since each begins with a different literal word.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(literal("wispminigames")

                // ── Debug toggle ──────────────────────────────────────────────
                .then(literal("debug").requires(source -> source.hasPermission(2))
                        .then(argument("enabled", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    // This is the only assignment to the flag, so it changes only
                                    // here. The permission check lives in requires on the debug
                                    // literal, while the other subcommands have no requires at all
                                    // and do their gating at run time instead.
                                    debugEnabled = BoolArgumentType.getBool(ctx, "enabled");
                                    // The true passed here, unlike the false used in every other
                                    // handler, asks the game to also relay the change to other
                                    // operators, so a toggle leaves a visible trace for the
                                    // admins.
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Debug mode: ")
                                            .withStyle(ChatFormatting.GOLD)
                                            .append(Component.literal(debugEnabled ? "ON" : "OFF")
                                                    .withStyle(debugEnabled ? ChatFormatting.GREEN : ChatFormatting.RED)), true);
                                    // Returns 1 whichever way the flag was set, so turning debug
                                    // off while it is already off still counts as a success.
                                    return 1;
                                })))

                // ── SPAWN COMMANDS ────────────────────────────────────────────
                .then(literal("spawn")
                        .then(argument("mob", StringArgumentType.word())
                                .executes(ctx -> {
                                    // The gate is checked inside executes rather than in requires,
                                    // so the subcommand stays in the tree and in suggestions even
                                    // while debug is off, and a caller gets a clear failure
                                    // message instead of an unknown-command error.
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    // Without a count argument one mob is spawned. The mob word is
                                    // passed as typed; spawnMob lowercases it before matching, so
                                    // "Zombie" and "zombie" behave the same.
                                    return spawnMob(ctx.getSource(), StringArgumentType.getString(ctx, "mob"), 1);
                                })
                                .then(argument("count", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                            // The count has no bounds on the argument, so zero or
                                            // a negative number passes through, the spawn loop
                                            // never runs, and the success message still reports
                                            // that count.
                                            return spawnMob(ctx.getSource(), StringArgumentType.getString(ctx, "mob"),
                                                    IntegerArgumentType.getInteger(ctx, "count"));
                                        }))))

                .then(literal("tnt")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // Five TNT is the default when no count is given; the helper places
                            // each one at a fresh random spot above the caller.
                            return spawnTntRain(ctx.getSource(), 5);
                        })
                        .then(argument("count", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    return spawnTntRain(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"));
                                })))

                .then(literal("effect")
                        .then(argument("effect", StringArgumentType.word())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    // Defaults to 30 seconds at amplifier 0. applyEffect
                                    // multiplies seconds by 20 to get ticks, so this becomes 600
                                    // ticks at the effect's lowest level.
                                    return applyEffect(ctx.getSource(), StringArgumentType.getString(ctx, "effect"), 30, 0);
                                })
                                .then(argument("seconds", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                            return applyEffect(ctx.getSource(), StringArgumentType.getString(ctx, "effect"),
                                                    IntegerArgumentType.getInteger(ctx, "seconds"), 0);
                                        })
                                        .then(argument("amplifier", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                                    // Each longer form reuses the arguments of the
                                                    // shorter one and adds one more, so "effect speed 10
                                                    // 2" gives 200 ticks of speed at amplifier 2, and
                                                    // amplifier 0 is the lowest level.
                                                    return applyEffect(ctx.getSource(), StringArgumentType.getString(ctx, "effect"),
                                                            IntegerArgumentType.getInteger(ctx, "seconds"),
                                                            IntegerArgumentType.getInteger(ctx, "amplifier"));
                                                })))))

                // ── WYR DEBUG ─────────────────────────────────────────────────
                .then(literal("wyr")
                        .then(literal("trigger")
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    // The manager is fetched on every run rather than kept, so the
                                    // handler always uses whatever instance the mod holds at that
                                    // moment, and the null check turns a missing manager into a
                                    // failure result of 0.
                                    var wyr = WispMinigames.getWouldYouRatherManager();
                                    if (wyr == null) { ctx.getSource().sendFailure(Component.literal("WYR manager not initialized")); return 0; }
                                    // Takes the server instead of the player, so this branch also
                                    // works when the command comes from the console.
                                    wyr.debugTriggerScenario(ctx.getSource().getServer());
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Triggered WYR scenario").withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                }))
                        .then(literal("difficulty")
                                .then(argument("diff", StringArgumentType.word())
                                        .executes(ctx -> {
                                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                            // The word is stored as typed with no check against
                                            // the easy, medium and hell listed in help, so any
                                            // single word becomes the stored difficulty.
                                            String d = StringArgumentType.getString(ctx, "diff");
                                            // Writes into the shared settings store under the key
                                            // would_you_rather; nothing here reads it back, so the
                                            // effect depends on whichever code reads that setting
                                            // next.
                                            MinigameStateStore.getInstance().setSetting("would_you_rather", "difficulty", d);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] WYR difficulty set to: " + d).withStyle(ChatFormatting.AQUA), false);
                                            return 1;
                                        }))))

                // ── POF DEBUG ─────────────────────────────────────────────────
                .then(literal("pof")
                        .then(literal("start")
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    // getPlayerOrException throws a CommandSyntaxException for a
                                    // source that is not a player, which Brigadier reports as a
                                    // command error, so the lobby can only be started by a player,
                                    // who is passed to the manager.
                                    var p = ctx.getSource().getPlayerOrException();
                                    WispMinigames.getPillarsOfFortuneManager().startLobby(p);
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] POF lobby started").withStyle(ChatFormatting.GREEN), false);
                                    return 1;
                                }))
                        .then(literal("startgame")
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    // Unlike start, this and the stop and status branches take
                                    // only the server, so they run from the console as well as
                                    // from a player.
                                    WispMinigames.getPillarsOfFortuneManager().startGame(ctx.getSource().getServer());
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] POF game started").withStyle(ChatFormatting.GREEN), false);
                                    return 1;
                                }))
                        .then(literal("stop")
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    WispMinigames.getPillarsOfFortuneManager().forceStop(ctx.getSource().getServer());
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] POF stopped").withStyle(ChatFormatting.RED), false);
                                    return 1;
                                }))
                        .then(literal("status")
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    // Reads the phase, lobby count and alive count in one message;
                                    // the counts are joined as plain text, so the line shows
                                    // something like "Lobby: 3 | Alive: 2".
                                    var m = WispMinigames.getPillarsOfFortuneManager();
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] POF phase: ").withStyle(ChatFormatting.GOLD)
                                            .append(Component.literal(m.getPhase().name()).withStyle(ChatFormatting.YELLOW))
                                            .append(Component.literal(" | Lobby: " + m.getLobbyCount() + " | Alive: " + m.getAliveCount()).withStyle(ChatFormatting.GRAY)), false);
                                    return 1;
                                })))

                // ── PLAYER STATE ──────────────────────────────────────────────
                .then(literal("heal")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // Despite the plain name, the steps below also empty the player's
                            // whole inventory, not just restore health and hunger.
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            p.setHealth(p.getMaxHealth());
                            // Twenty is the full food bar; saturation is left as it is, since only
                            // the food level is set.
                            p.getFoodData().setFoodLevel(20);
                            // Effects go before the inventory is cleared, but the two steps are
                            // independent, so swapping them changes nothing.
                            p.removeAllEffects();
                            p.getInventory().clearContent();
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Healed, cleared inventory & effects").withStyle(ChatFormatting.GREEN), false);
                            return 1;
                        }))

                .then(literal("gamemode")
                        .then(argument("mode", StringArgumentType.word())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    String mode = StringArgumentType.getString(ctx, "mode");
                                    // Lowercases first, so "Creative" and "C" both match. Each
                                    // mode has a full name and a short alias; "sp" stands for
                                    // spectator because "s" is taken by survival.
                                    GameType gt = switch (mode.toLowerCase()) {
                                        case "survival", "s" -> GameType.SURVIVAL;
                                        case "creative", "c" -> GameType.CREATIVE;
                                        case "adventure", "a" -> GameType.ADVENTURE;
                                        case "spectator", "sp" -> GameType.SPECTATOR;
                                        default -> null;
                                    };
                                    // A null from the default branch is the only sign of an
                                    // unknown word, so this check must stay before setGameMode,
                                    // which would otherwise get null.
                                    if (gt == null) { ctx.getSource().sendFailure(Component.literal("Unknown gamemode: " + mode)); return 0; }
                                    p.setGameMode(gt);
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Gamemode set to: " + gt.getName()).withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                })))

                .then(literal("give")
                        .then(argument("item", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    String itemName = StringArgumentType.getString(ctx, "item");
                                    // A name with no colon gets the minecraft namespace added, so
                                    // "diamond" becomes "minecraft:diamond", while "mymod:thing"
                                    // is kept as is. greedyString takes the rest of the line, so a
                                    // name with spaces reaches tryParse whole.
                                    Identifier id = Identifier.tryParse(itemName.contains(":") ? itemName : "minecraft:" + itemName);
                                    // A name that cannot be parsed gives a null id, which skips
                                    // the registry lookup altogether.
                                    Item item = id != null ? BuiltInRegistries.ITEM.getValue(id) : null;
                                    // Null and air are both treated as an unknown item, so the
                                    // failure message covers a bad id however the lookup reports
                                    // it, and air itself can never be given.
                                    if (item == null || item == Items.AIR) { ctx.getSource().sendFailure(Component.literal("Unknown item: " + itemName)); return 0; }
                                    // Always gives a stack of exactly one; there is no count
                                    // argument on this branch.
                                    p.getInventory().add(new ItemStack(item, 1));
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Gave: " + itemName).withStyle(ChatFormatting.GREEN), false);
                                    return 1;
                                })))

                .then(literal("kill")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Kills only the caller; the level passed is the player's own, so this
                            // works in any dimension.
                            p.kill(p.level());
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] You died.").withStyle(ChatFormatting.RED), false);
                            return 1;
                        }))

                .then(literal("killall")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // The caller must be a player, since its UUID is what keeps it out of
                            // the loop; from the console this throws before anyone is killed.
                            ServerPlayer self = ctx.getSource().getPlayerOrException();
                            for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) {
                                // Matching on UUID rather than on object identity skips the caller
                                // even if the list held a different instance for the same player.
                                if (!p.getUUID().equals(self.getUUID())) { p.kill(p.level()); }
                            }
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Killed all other players").withStyle(ChatFormatting.RED), false);
                            return 1;
                        }))

                .then(literal("lightning")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // One bolt by default; strikeLightning scatters each one within a
                            // small square around the caller.
                            return strikeLightning(ctx.getSource(), 1);
                        })
                        .then(argument("count", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    return strikeLightning(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"));
                                })))

                .then(literal("lava")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Places one lava source in the block directly under the player's
                            // feet, replacing whatever was there.
                            p.level().setBlockAndUpdate(p.blockPosition().below(), Blocks.LAVA.defaultBlockState());
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Lava placed below you").withStyle(ChatFormatting.RED), false);
                            return 1;
                        })
                        .then(argument("radius", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    int r = IntegerArgumentType.getInteger(ctx, "radius");
                                    // The centre is the block under the feet, so lava fills a flat
                                    // square in that one layer and never at head height.
                                    BlockPos center = p.blockPosition().below();
                                    // Covers a square of side 2r+1: radius 2 gives 5 by 5, or 25
                                    // blocks, with the player at the centre. A negative radius
                                    // leaves the loop empty and places nothing, yet the message is
                                    // still sent.
                                    for (int dx = -r; dx <= r; dx++) {
                                        for (int dz = -r; dz <= r; dz++) {
                                            p.level().setBlockAndUpdate(center.offset(dx, 0, dz), Blocks.LAVA.defaultBlockState());
                                        }
                                    }
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Lava placed").withStyle(ChatFormatting.RED), false);
                                    return 1;
                                })))

                .then(literal("bounce")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Adds 3 to the current upward velocity rather than replacing it, so a
                            // falling player is launched less far than one standing still.
                            p.setDeltaMovement(p.getDeltaMovement().add(0, 3.0, 0));
                            // Marking the player as hurt makes the server push the changed
                            // velocity to the client; without it the launch may not show on the
                            // player's side.
                            p.hurtMarked = true;
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Launched!").withStyle(ChatFormatting.AQUA), false);
                            return 1;
                        })
                        .then(argument("power", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    // The integer power is widened to a double and added to
                                    // vertical velocity, so a negative power pushes the player
                                    // downward instead.
                                    double power = IntegerArgumentType.getInteger(ctx, "power");
                                    p.setDeltaMovement(p.getDeltaMovement().add(0, power, 0));
                                    p.hurtMarked = true;
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Launched!").withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                })))

                .then(literal("explode")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // A null source entity means no entity is credited with the blast. The
                            // default strength is 4.0, and TNT interaction lets it break blocks
                            // the way TNT does.
                            p.level().explode(null, p.getX(), p.getY(), p.getZ(), 4.0f, Level.ExplosionInteraction.TNT);
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Boom!").withStyle(ChatFormatting.RED), false);
                            return 1;
                        })
                        .then(argument("power", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    // The integer power is passed where a float strength is
                                    // expected, so 6 becomes 6.0; no bounds are set, so very large
                                    // values go straight to the explosion.
                                    int power = IntegerArgumentType.getInteger(ctx, "power");
                                    p.level().explode(null, p.getX(), p.getY(), p.getZ(), power, Level.ExplosionInteraction.TNT);
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Boom! Power: " + power).withStyle(ChatFormatting.RED), false);
                                    return 1;
                                })))

                .then(literal("freeze")
                        .then(argument("seconds", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    // Seconds become ticks at 20 per second, so 5 seconds gives
                                    // 100 ticks, shared by all three effects below so they end
                                    // together.
                                    int ticks = IntegerArgumentType.getInteger(ctx, "seconds") * 20;
                                    // Amplifier 10 is level 11 of slowness, much stronger than the
                                    // levels a normal potion gives.
                                    p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ticks, 10));
                                    p.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, ticks, 10));
                                    // A negative amplifier is passed on purpose; it works against
                                    // jumping rather than boosting it, alongside the two effects
                                    // above.
                                    p.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, ticks, -10));
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Frozen!").withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                })))

                // ── EFFECTS & STATS ───────────────────────────────────────────
                .then(literal("cleareffects")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // Removes every active effect, whatever its source, including any this
                            // command set up.
                            ctx.getSource().getPlayerOrException().removeAllEffects();
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] All effects cleared").withStyle(ChatFormatting.GREEN), false);
                            return 1;
                        }))

                .then(literal("randomeffects")
                        .then(argument("count", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    // The count is the number of draws, not of distinct effects;
                                    // the same effect can be drawn more than once, and zero or a
                                    // negative count applies none.
                                    int count = IntegerArgumentType.getInteger(ctx, "count");
                                    // The list is built from the registry on each run, so effects
                                    // registered by any mod are candidates as well.
                                    List<Holder<MobEffect>> effects = new ArrayList<>(BuiltInRegistries.MOB_EFFECT.listElements().toList());
                                    for (int i = 0; i < count; i++) {
                                        Holder<MobEffect> effect = effects.get(RANDOM.nextInt(effects.size()));
                                        // nextInt(3) gives an amplifier of 0, 1 or 2, so each pick
                                        // lands on level I, II or III.
                                        p.addEffect(new MobEffectInstance(effect, 600, RANDOM.nextInt(3))); // 30 seconds
                                    }
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Applied " + count + " random effects").withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                })))

                .then(literal("setfood")
                        .then(argument("level", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    int food = IntegerArgumentType.getInteger(ctx, "level");
                                    // The level is passed straight through with no range check, so
                                    // the value stored is what the caller typed.
                                    p.getFoodData().setFoodLevel(food);
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Food set to " + food).withStyle(ChatFormatting.GREEN), false);
                                    return 1;
                                })))

                .then(literal("sethealth")
                        .then(argument("amount", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    int hp = IntegerArgumentType.getInteger(ctx, "amount");
                                    // The integer is widened to a float for setHealth, so 10
                                    // becomes 10.0, or five hearts.
                                    p.setHealth(hp);
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Health set to " + hp).withStyle(ChatFormatting.GREEN), false);
                                    return 1;
                                })))

                // ── WORLD & MISC ──────────────────────────────────────────────
                .then(literal("time")
                        .then(argument("value", StringArgumentType.word())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    String t = StringArgumentType.getString(ctx, "value");
                                    // Named times map to fixed tick values in the day cycle, for
                                    // example "noon" to 6000 and "midnight" to 18000; any other
                                    // word must be a number.
                                    long timeVal = switch (t.toLowerCase()) {
                                        case "day" -> 1000L;
                                        case "noon" -> 6000L;
                                        case "sunset" -> 12000L;
                                        case "night" -> 13000L;
                                        case "midnight" -> 18000L;
                                        case "sunrise" -> 23000L;
                                        // A word that does not parse as a long yields -1, which
                                        // the check below treats as unknown; there is no upper
                                        // limit, so values above 24000 pass.
                                        default -> { try { yield Long.parseLong(t); } catch (NumberFormatException e) { yield -1L; } }
                                    };
                                    // A negative typed number such as "-5" fails here as well,
                                    // since it cannot be told apart from the -1 the parse failure
                                    // yields.
                                    if (timeVal < 0) { ctx.getSource().sendFailure(Component.literal("Unknown time: " + t)); return 0; }
                                    // Runs the game's own time command through the server's source
                                    // rather than the caller's, so it does not depend on the
                                    // caller's permission level.
                                    ctx.getSource().getServer().getCommands().performPrefixedCommand(ctx.getSource().getServer().createCommandSourceStack(), "time set " + timeVal);
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Time set to " + t).withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                })))

                .then(literal("weather")
                        .then(argument("type", StringArgumentType.word())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    String w = StringArgumentType.getString(ctx, "type");
                                    var server = ctx.getSource().getServer();
                                    // Only three words are accepted, each mapped to the matching
                                    // game weather command; a null marks any other input.
                                    String cmd = switch (w.toLowerCase()) {
                                        case "clear" -> "weather clear";
                                        case "rain" -> "weather rain";
                                        case "thunder" -> "weather thunder";
                                        default -> null;
                                    };
                                    if (cmd == null) { ctx.getSource().sendFailure(Component.literal("Unknown weather: " + w)); return 0; }
                                    // As with time, the weather command runs under the server's
                                    // own source rather than the caller's.
                                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), cmd);
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Weather: " + w).withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                })))

                .then(literal("message")
                        .then(argument("text", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    String msg = StringArgumentType.getString(ctx, "text");
                                    // The component is built once and sent to each player, so
                                    // every player sees the same text with the "[DEBUG] " prefix
                                    // in yellow.
                                    MutableComponent component = Component.literal("[DEBUG] " + msg).withStyle(ChatFormatting.YELLOW);
                                    // Goes to every online player, the sender included when the
                                    // sender is a player, and nothing here requires a player
                                    // source.
                                    for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) {
                                        p.sendSystemMessage(component);
                                    }
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Broadcast sent").withStyle(ChatFormatting.GREEN), false);
                                    return 1;
                                })))

                .then(literal("tp")
                        .then(argument("x", IntegerArgumentType.integer())
                                .then(argument("y", IntegerArgumentType.integer())
                                        .then(argument("z", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                                    int x = IntegerArgumentType.getInteger(ctx, "x");
                                                    int y = IntegerArgumentType.getInteger(ctx, "y");
                                                    int z = IntegerArgumentType.getInteger(ctx, "z");
                                                    // Adding 0.5 to x and z puts the player in the
                                                    // centre of the block instead of on its corner; y is
                                                    // used as given. The empty set means no coordinate
                                                    // is relative, and the player's current yaw and
                                                    // pitch are kept.
                                                    p.teleportTo(p.level(), x + 0.5, y, z + 0.5, Set.of(), p.getYRot(), p.getXRot(), false);
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Teleported to " + x + " " + y + " " + z).withStyle(ChatFormatting.AQUA), false);
                                                    return 1;
                                                })))))

                .then(literal("players")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // The list is read once, so the count in the header matches the number
                            // of lines sent below it.
                            var list = ctx.getSource().getServer().getPlayerList().getPlayers();
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Online players (" + list.size() + "):").withStyle(ChatFormatting.GOLD), false);
                            for (ServerPlayer p : list) {
                                // Each cast to int drops the fraction toward zero, so 19.5 health
                                // shows as 19 and a coordinate of -3.7 shows as -3.
                                String line = "  " + p.getName().getString()
                                        + " | HP: " + (int) p.getHealth() + "/" + (int) p.getMaxHealth()
                                        + " | Mode: " + p.gameMode.getGameModeForPlayer().getName()
                                        + " | " + (int) p.getX() + " " + (int) p.getY() + " " + (int) p.getZ();
                                // One message is sent per player, so a busy server gives a long
                                // run of lines, one for each.
                                ctx.getSource().sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.GRAY), false);
                            }
                            return 1;
                        }))

                // ── CHAOS & UTILITY ───────────────────────────────────────────
                .then(literal("itemrain")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // Sixteen items fall by default; doItemRain scatters them above and
                            // around the caller.
                            return doItemRain(ctx.getSource(), 16);
                        })
                        .then(argument("count", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    return doItemRain(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"));
                                })))

                .then(literal("fillchest")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            List<Item> items = new ArrayList<>();
                            // Builds the pick list from every registered item minus air on each
                            // run, so items from mods are included.
                            for (Item item : BuiltInRegistries.ITEM) {
                                if (item != Items.AIR) { items.add(item); }
                            }
                            // Draws 36 times with replacement, so duplicates are possible; each
                            // draw adds one single item to the caller's inventory.
                            for (int i = 0; i < 36; i++) {
                                Item item = items.get(RANDOM.nextInt(items.size()));
                                p.getInventory().add(new ItemStack(item, 1));
                            }
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Inventory filled with random items").withStyle(ChatFormatting.GREEN), false);
                            return 1;
                        }))

                .then(literal("chaosmode")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // 1200 ticks is 60 seconds, shared by every effect below so they all
                            // end together.
                            int d = 1200;
                            // Amplifier 5 means level VI for each boosting effect; regeneration
                            // uses 4 and the fire resistance and night vision effects use 0, as
                            // those have one useful level.
                            p.addEffect(new MobEffectInstance(MobEffects.SPEED,          d, 5));
                            p.addEffect(new MobEffectInstance(MobEffects.STRENGTH,       d, 5));
                            p.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST,     d, 5));
                            p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE,     d, 5));
                            p.addEffect(new MobEffectInstance(MobEffects.HASTE,          d, 5));
                            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION,   d, 4));
                            p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE,d, 0));
                            p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION,   d, 0));
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] CHAOS MODE ACTIVATED").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), false);
                            return 1;
                        }))

                .then(literal("hellmode")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            // Applies to every online player, the caller included, and never asks
                            // for a player source, so it also runs from the console.
                            for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) {
                                // 400 ticks is 20 seconds of each curse below.
                                int d = 400;
                                p.addEffect(new MobEffectInstance(MobEffects.WITHER,    d, 2));
                                p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, d, 0));
                                p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS,  d, 4));
                                p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,  d, 4));
                                p.addEffect(new MobEffectInstance(MobEffects.HUNGER,    d, 4));
                                p.addEffect(new MobEffectInstance(MobEffects.NAUSEA,    d, 0));
                                // The bolt lands on each player's exact position, with no random
                                // offset, so every player is struck directly.
                                strikeLightningAt(p);
                            }
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] HELL MODE — all players cursed").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
                            return 1;
                        }))

                .then(literal("prison")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            BlockPos c = p.blockPosition();
                            BlockState obsidian = Blocks.OBSIDIAN.defaultBlockState();
                            // Walks a 5 by 5 by 5 box from one block under the feet to three
                            // above. Cells with |dx| or |dz| equal to 2 form the walls, and dy -1
                            // and 3 form the floor and roof, leaving a 3 by 3 by 3 space inside:
                            // 125 cells minus 27 gives 98 obsidian blocks.
                            for (int dx = -2; dx <= 2; dx++)
                                for (int dy = -1; dy <= 3; dy++)
                                    for (int dz = -2; dz <= 2; dz++) {
                                        boolean wall   = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                                        boolean shell  = dy == -1 || dy == 3;
                                        if (wall || shell) {
                                            p.level().setBlockAndUpdate(c.offset(dx, dy, dz), obsidian);
                                        }
                                    }
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Obsidian prison built around you").withStyle(ChatFormatting.DARK_GRAY), false);
                            return 1;
                        }))

                .then(literal("breakprison")
                        .executes(ctx -> {
                            if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            BlockPos c = p.blockPosition();
                            // Sets 7 by 6 by 7, or 294, blocks to air around the current position.
                            // The box is one block wider on each side and one higher than the
                            // prison, so it still removes the whole prison if the player has moved
                            // by at most one block sideways.
                            for (int dx = -3; dx <= 3; dx++)
                                for (int dy = -1; dy <= 4; dy++)
                                    for (int dz = -3; dz <= 3; dz++) {
                                        p.level().setBlockAndUpdate(c.offset(dx, dy, dz), Blocks.AIR.defaultBlockState());
                                    }
                            ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Area cleared").withStyle(ChatFormatting.GREEN), false);
                            return 1;
                        }))

                .then(literal("speed")
                        .then(argument("seconds", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    int s = IntegerArgumentType.getInteger(ctx, "seconds");
                                    // Amplifier 9 is level 10 of speed, for seconds times 20
                                    // ticks, so 15 seconds gives 300 ticks.
                                    p.addEffect(new MobEffectInstance(MobEffects.SPEED, s * 20, 9));
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] Speed X10 for " + s + "s").withStyle(ChatFormatting.AQUA), false);
                                    return 1;
                                })))

                .then(literal("god")
                        .then(argument("seconds", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    int s = IntegerArgumentType.getInteger(ctx, "seconds");
                                    // All three effects share seconds times 20 ticks; resistance
                                    // and regeneration use amplifier 4, that is level V.
                                    p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE,      s * 20, 4));
                                    p.addEffect(new MobEffectInstance(MobEffects.REGENERATION,    s * 20, 4));
                                    p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, s * 20, 0));
                                    // Health is filled only once, at the start; the regeneration
                                    // above then keeps it topped up for the duration.
                                    p.setHealth(p.getMaxHealth());
                                    ctx.getSource().sendSuccess(() -> Component.literal("[Wisp Debug] God mode for " + s + "s").withStyle(ChatFormatting.GOLD), false);
                                    return 1;
                                })))

                // ── ROUND MANAGER ─────────────────────────────────────────────
                .then(literal("rounds")
                        .then(literal("status")
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    var rm = WispMinigames.getRoundManager();
                                    // A missing manager and an idle one give the same message, so
                                    // this handler never fails and always returns 1.
                                    if (rm == null || !rm.isActive()) {
                                        ctx.getSource().sendSuccess(() -> Component.literal("[Rounds] No active round session.").withStyle(ChatFormatting.GRAY), false);
                                    } else {
                                        // One summary line, then one line for each entry in the
                                        // score map, each printed as its key and "pts".
                                        ctx.getSource().sendSuccess(() -> Component.literal("[Rounds] Phase: " + rm.getPhase() + " | Round " + rm.getCurrentRound() + "/" + rm.getTotalRounds() + " | Game: " + rm.getActiveMinigameId()).withStyle(ChatFormatting.AQUA), false);
                                        rm.getScores().forEach((u, s) -> ctx.getSource().sendSuccess(() -> Component.literal("  " + u + ": " + s + " pts").withStyle(ChatFormatting.GRAY), false));
                                    }
                                    return 1;
                                }))
                        .then(literal("stop")
                                .executes(ctx -> {
                                    if (!debugEnabled) { return sendDebugOff(ctx.getSource()); }
                                    var rm = WispMinigames.getRoundManager();
                                    // Stop only acts when a session is active; otherwise it
                                    // reports that no session exists, and both paths return 1.
                                    if (rm != null && rm.isActive()) {
                                        rm.forceStop(ctx.getSource().getServer());
                                        ctx.getSource().sendSuccess(() -> Component.literal("[Rounds] Force stopped.").withStyle(ChatFormatting.RED), false);
                                    } else {
                                        ctx.getSource().sendSuccess(() -> Component.literal("[Rounds] No active session.").withStyle(ChatFormatting.GRAY), false);
                                    }
                                    return 1;
                                })))

                // ── HELP ──────────────────────────────────────────────────────
                .then(literal("help")
                        .executes(ctx -> {
                            // The only subcommand that does not check the flag, so the list can be
                            // read while debug mode is still off. It is plain text only, so a
                            // change to the tree above must also be made here to keep them in
                            // step.
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Wisp Debug Commands] — /wispminigames debug true to unlock\n" +
                                    "--- SPAWNING ---\n" +
                                    "spawn <mob> [n]        tnt [n]         lightning [n]\n" +
                                    "itemrain [n]           explode [power]\n" +
                                    "--- PLAYER STATE ---\n" +
                                    "heal                   kill            killall\n" +
                                    "sethealth <n>          setfood <n>     bounce [power]\n" +
                                    "freeze <s>             god <s>         speed <s>\n" +
                                    "chaosmode              hellmode\n" +
                                    "--- EFFECTS ---\n" +
                                    "effect <name> [s] [amp]   cleareffects\n" +
                                    "randomeffects [n]\n" +
                                    "--- WORLD ---\n" +
                                    "lava [radius]          time <day|night|noon|midnight|0-24000>\n" +
                                    "weather <clear|rain|thunder>\n" +
                                    "prison                 breakprison\n" +
                                    "tp <x> <y> <z>\n" +
                                    "--- INFO/MISC ---\n" +
                                    "players                message <text>\n" +
                                    "give <item>            fillchest\n" +
                                    "gamemode <mode>\n" +
                                    "--- MINIGAMES ---\n" +
                                    "wyr trigger            wyr difficulty <easy|medium|hell>\n" +
                                    "pof start/startgame/stop/status\n" +
                                    "rounds status/stop\n"
                            ).withStyle(ChatFormatting.GOLD), false);
                            return 1;
                        }))

        ); // end literal("wispminigames")
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private static int sendDebugOff(CommandSourceStack src) {
        // Returns 0 so a call blocked by the gate counts as no result, like the other failure
        // paths, while the message tells the caller how to open the gate.
        src.sendFailure(Component.literal("[Wisp] Debug mode is OFF. Use /wispminigames debug true to enable."));
        return 0;
    }

    /**
     * Maps a fixed set of words to entity types after lowercasing, so only the listed mobs can be
     * spawned and any other word fails before anything spawns.
     */
    private static int spawnMob(CommandSourceStack src, String mobName, int count) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ServerLevel level = p.level();
        EntityType<?> type = switch (mobName.toLowerCase()) {
            case "zombie" -> EntityType.ZOMBIE;
            case "skeleton" -> EntityType.SKELETON;
            case "creeper" -> EntityType.CREEPER;
            case "spider" -> EntityType.SPIDER;
            case "enderman" -> EntityType.ENDERMAN;
            case "witch" -> EntityType.WITCH;
            case "blaze" -> EntityType.BLAZE;
            case "ghast" -> EntityType.GHAST;
            case "wither_skeleton" -> EntityType.WITHER_SKELETON;
            case "wolf" -> EntityType.WOLF;
            case "phantom" -> EntityType.PHANTOM;
            case "warden" -> EntityType.WARDEN;
            case "ender_dragon" -> EntityType.ENDER_DRAGON;
            case "wither" -> EntityType.WITHER;
            default -> null;
        };
        if (type == null) {
            src.sendFailure(Component.literal("Unknown mob: " + mobName + ". Try: zombie, skeleton, creeper, spider, enderman, witch, blaze, ghast, wolf, phantom, warden, wither, ender_dragon"));
            return 0;
        }
        for (int i = 0; i < count; i++) {
            // nextInt(10) - 5 gives -5 to 4 on each horizontal axis, so mobs land in a 10 by 10
            // square at the caller's foot level; the offset is drawn again for each mob.
            BlockPos pos = p.blockPosition().offset(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
            // The event reason is passed for every spawn; the result is not checked, so the
            // message counts attempts rather than mobs that actually appeared.
            type.spawn(level, pos, EntitySpawnReason.EVENT);
        }
        // getDescriptionId gives the translation key, so the message shows that key rather than a
        // translated mob name.
        src.sendSuccess(() -> Component.literal("[Wisp Debug] Spawned " + count + "x " + type.getDescriptionId()).withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    private static int spawnTntRain(CommandSourceStack src, int count) throws CommandSyntaxException {
        ServerPlayer player = src.getPlayerOrException();
        ServerLevel level = player.level();
        for (int i = 0; i < count; i++) {
            // nextInt(16) - 8 gives -8 to 7 blocks on x and z; y is 20 to 29 blocks above the
            // caller, so each TNT drops from a different spot and height.
            double x = player.getX() + (RANDOM.nextInt(16) - 8);
            double y = player.getY() + 20 + RANDOM.nextInt(10);
            double z = player.getZ() + (RANDOM.nextInt(16) - 8);
            // Passing null as the igniter means no entity is credited with lighting the TNT.
            PrimedTnt tnt = new PrimedTnt(level, x, y, z, null);
            // The fuse is 40 to 59 ticks, two to just under three seconds, so the blasts are
            // staggered rather than all at once.
            tnt.setFuse(40 + RANDOM.nextInt(20));
            level.addFreshEntity(tnt);
        }
        src.sendSuccess(() -> Component.literal("[Wisp Debug] Spawned " + count + " TNT from above").withStyle(ChatFormatting.RED), false);
        return 1;
    }

    private static int applyEffect(CommandSourceStack src, String effectName, int seconds, int amplifier) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        // Each case converts seconds to ticks at 20 per second with the caller's amplifier;
        // "regen" is a short alias for regeneration, and any other word yields null.
        MobEffectInstance effect = switch (effectName.toLowerCase()) {
            case "speed" -> new MobEffectInstance(MobEffects.SPEED, seconds * 20, amplifier);
            case "slowness" -> new MobEffectInstance(MobEffects.SLOWNESS, seconds * 20, amplifier);
            case "strength" -> new MobEffectInstance(MobEffects.STRENGTH, seconds * 20, amplifier);
            case "weakness" -> new MobEffectInstance(MobEffects.WEAKNESS, seconds * 20, amplifier);
            case "regeneration", "regen" -> new MobEffectInstance(MobEffects.REGENERATION, seconds * 20, amplifier);
            case "poison" -> new MobEffectInstance(MobEffects.POISON, seconds * 20, amplifier);
            case "wither" -> new MobEffectInstance(MobEffects.WITHER, seconds * 20, amplifier);
            case "blindness" -> new MobEffectInstance(MobEffects.BLINDNESS, seconds * 20, amplifier);
            case "resistance" -> new MobEffectInstance(MobEffects.RESISTANCE, seconds * 20, amplifier);
            case "fire_resistance" -> new MobEffectInstance(MobEffects.FIRE_RESISTANCE, seconds * 20, amplifier);
            case "invisibility" -> new MobEffectInstance(MobEffects.INVISIBILITY, seconds * 20, amplifier);
            case "levitation" -> new MobEffectInstance(MobEffects.LEVITATION, seconds * 20, amplifier);
            case "jump_boost" -> new MobEffectInstance(MobEffects.JUMP_BOOST, seconds * 20, amplifier);
            case "nausea" -> new MobEffectInstance(MobEffects.NAUSEA, seconds * 20, amplifier);
            case "hunger" -> new MobEffectInstance(MobEffects.HUNGER, seconds * 20, amplifier);
            case "haste" -> new MobEffectInstance(MobEffects.HASTE, seconds * 20, amplifier);
            case "mining_fatigue" -> new MobEffectInstance(MobEffects.MINING_FATIGUE, seconds * 20, amplifier);
            case "glowing" -> new MobEffectInstance(MobEffects.GLOWING, seconds * 20, amplifier);
            case "bad_omen" -> new MobEffectInstance(MobEffects.BAD_OMEN, seconds * 20, amplifier);
            default -> null;
        };
        // Null is the only signal of an unknown name, so this check must stay ahead of addEffect.
        if (effect == null) {
            src.sendFailure(Component.literal("Unknown effect: " + effectName));
            return 0;
        }
        p.addEffect(effect);
        src.sendSuccess(() -> Component.literal("[Wisp Debug] Applied: " + effectName + " for " + seconds + "s amp " + amplifier).withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    private static int strikeLightning(CommandSourceStack src, int count) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ServerLevel level = p.level();
        for (int i = 0; i < count; i++) {
            // Draws -5 to 4 on x and z for each bolt, matching the spread spawnMob uses, at the
            // caller's foot level.
            BlockPos pos = p.blockPosition().offset(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            // create may return null, in which case that bolt is skipped, yet the message still
            // reports the full count.
            if (bolt != null) {
                // Adding 0.5 centres each bolt on its block instead of its corner.
                bolt.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                level.addFreshEntity(bolt);
            }
        }
        src.sendSuccess(() -> Component.literal("[Wisp Debug] Struck " + count + " lightning").withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }

    /**
     * Strikes at the player's exact coordinates with no offset or centring, so the bolt lands
     * right where the player stands; it sends no message, leaving that to its caller.
     */
    private static void strikeLightningAt(ServerPlayer p) {
        ServerLevel level = p.level();
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (bolt != null) {
            bolt.setPos(p.getX(), p.getY(), p.getZ());
            level.addFreshEntity(bolt);
        }
    }

    private static int doItemRain(CommandSourceStack src, int count) throws CommandSyntaxException {
        ServerPlayer player = src.getPlayerOrException();
        ServerLevel level = player.level();
        List<Item> items = new ArrayList<>();
        // The candidate list excludes air and is rebuilt on each call, so every registered item,
        // modded ones too, can fall.
        for (Item item : BuiltInRegistries.ITEM) { if (item != Items.AIR) { items.add(item); } }
        for (int i = 0; i < count; i++) {
            Item item = items.get(RANDOM.nextInt(items.size()));
            // nextInt(12) - 6 gives -6 to 5 on x and z, and y is 15 to 22 blocks above the caller,
            // spreading the drops over a 12 by 12 area.
            double x = player.getX() + (RANDOM.nextInt(12) - 6);
            double y = player.getY() + 15 + RANDOM.nextInt(8);
            double z = player.getZ() + (RANDOM.nextInt(12) - 6);
            ItemEntity entity = new ItemEntity(level, x, y, z, new ItemStack(item, 1));
            // The starting downward speed is between -0.3 and -0.5, since nextDouble is below 1,
            // so items start falling at slightly different rates instead of hovering.
            entity.setDeltaMovement(0, -0.3 - RANDOM.nextDouble() * 0.2, 0);
            level.addFreshEntity(entity);
        }
        // The count in the message is the value asked for; zero or a negative count rains nothing
        // but still reports it.
        src.sendSuccess(() -> Component.literal("[Wisp Debug] Rained " + count + " random items").withStyle(ChatFormatting.GREEN), false);
        return 1;
    }
}
