package com.mivivio.betterguard.antixray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Fake ores go to survival players below the max Y, on stone positions only. */
class DecoyOreTest extends ServerTest {
    @Test
    void decoysReplaceStoneForEligiblePlayersOnly() {
        ServerPlayer miner = host.join("Miner");
        ServerPlayer creative = host.join("Builder", c -> { }, p -> p.setGameMode(GameType.CREATIVE));
        ServerPlayer bypassed = host.join("Staff");
        ServerPlayer high = host.join("Climber", c -> { }, p -> p.setPos(0.5, 97, 0.5));
        assertEquals(1, host.run("betterguard bypass Staff true"));
        // Below the miners' feet: a diamond ore layer under stone, air above; stone under the climber too.
        host.fill(new BlockPos(-14, 57, -14), new BlockPos(14, 63, 14), Blocks.STONE);
        host.fill(new BlockPos(-14, 56, -14), new BlockPos(14, 56, 14), Blocks.DIAMOND_ORE);
        host.fill(new BlockPos(-14, 89, -14), new BlockPos(14, 96, 14), Blocks.STONE);
        host.tick(60);

        List<ClientboundBlockUpdatePacket> updates = TestHost.blockUpdates(miner);
        assertFalse(updates.isEmpty());
        for (ClientboundBlockUpdatePacket update : updates) {
            assertTrue(host.server.overworld().getBlockState(update.getPos()).is(Blocks.STONE), update.getPos().toString());
            String fake = update.getBlockState().getBlock().toString();
            assertTrue(fake.endsWith("_ore") || fake.equals("minecraft:ancient_debris"), fake);
        }
        for (ServerPlayer none : List.of(creative, bypassed, high)) {
            assertTrue(TestHost.blockUpdates(none).isEmpty(), none + " got " + TestHost.blockUpdates(none).size());
        }
        assertEquals(1, host.run("betterguard bypass Staff false"));
    }
}
