package com.mivivio.betterguard.antixray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * Fake ores go to survival players below the max Y, on stone positions only, and are resent only
 * where their block still stands.
 */
class DecoyOreTest extends ServerTest {
    @Test
    void decoysReplaceStoneForEligiblePlayersOnly() {
        ServerPlayer miner = host.join("Miner");
        // Builder gets creative mode before joining. Staff joins as survival and gets the bypass
        // after joining.
        ServerPlayer creative = host.join("Builder", c -> { }, p -> p.setGameMode(GameType.CREATIVE));
        ServerPlayer bypassed = host.join("Staff");
        // At Y 97 with stone from 89 to 96 below, so only the height keeps decoys from this
        // player.
        ServerPlayer high = host.join("Climber", c -> { }, p -> p.setPos(0.5, 97, 0.5));
        assertEquals(1, host.run("betterguard bypass Staff true"));
        // Below the miners' feet: a diamond ore layer under stone, air above; stone under the climber too.
        host.fill(new BlockPos(-14, 57, -14), new BlockPos(14, 63, 14), Blocks.STONE);
        host.fill(new BlockPos(-14, 56, -14), new BlockPos(14, 56, 14), Blocks.DIAMOND_ORE);
        host.fill(new BlockPos(-14, 89, -14), new BlockPos(14, 96, 14), Blocks.STONE);
        // Sixty ticks give the decoy pass time to run for every joined player.
        host.tick(60);

        List<ClientboundBlockUpdatePacket> updates = TestHost.blockUpdates(miner);
        assertFalse(updates.isEmpty());
        for (ClientboundBlockUpdatePacket update : updates) {
            // Every fake must sit on a position that really holds stone, and its fake block must
            // be an ore or debris.
            assertTrue(host.server.overworld().getBlockState(update.getPos()).is(Blocks.STONE), update.getPos().toString());
            String fake = update.getBlockState().getBlock().toString();
            assertTrue(fake.endsWith("_ore") || fake.equals("minecraft:ancient_debris"), fake);
        }
        for (ServerPlayer none : List.of(creative, bypassed, high)) {
            assertTrue(TestHost.blockUpdates(none).isEmpty(), none + " got " + TestHost.blockUpdates(none).size());
        }
        // Cleared so later tests on the shared server see Staff without the bypass.
        assertEquals(1, host.run("betterguard bypass Staff false"));
    }

    @Test
    void resendPassesSkipMinedDecoysAndOtherDimensions() {
        // X 1000 keeps this test's area apart from the fills around the origin made by the other
        // test on the shared server.
        ServerPlayer digger = host.join("Digger", c -> { }, p -> p.setPos(1000.5, 64, 0.5));
        host.fill(new BlockPos(986, 57, -14), new BlockPos(1014, 63, 14), Blocks.STONE);
        host.tick(60);
        List<ClientboundBlockUpdatePacket> decoys = TestHost.blockUpdates(digger);
        assertFalse(decoys.isEmpty());
        // All mined: no block is left for a decoy, and a resend pass (every 120 ticks) must send none.
        host.fill(new BlockPos(986, 57, -14), new BlockPos(1014, 63, 14), Blocks.AIR);
        int sent = decoys.size();
        // 130 ticks cover at least one resend pass at the 120-tick interval.
        host.tick(130);
        assertEquals(sent, TestHost.blockUpdates(digger).size());

        // Netherrack in the Nether where the decoys were (even Y); the player at an odd Y, where the
        // grid never meets it, so a decoy there could only be a resent one.
        ServerLevel nether = host.server.getLevel(Level.NETHER);
        // Netherrack at every decoy position, so only the dimension check can stop a resend there.
        decoys.forEach(d -> nether.setBlockAndUpdate(d.getPos(), Blocks.NETHERRACK.defaultBlockState()));
        digger.setLevel(nether);
        digger.setPos(1000.5, 65, 0.5);
        host.tick(130);
        // An unchanged count means no decoy was resent in the Nether.
        assertEquals(sent, TestHost.blockUpdates(digger).size());
    }
}
