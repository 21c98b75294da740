// Stand-in for the host: Brigadier's command tree and executor (space-separated tokens).
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new Root<>();

    /**
     * Returns the literal already in the tree under the built node's name, which after a merge is
     * the earlier node; Brigadier's register returns the newly built node instead.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        for (CommandNode<S> child : root.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && child.getName().equals(built.getName())) {
                return literal;
            }
        }
        return built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        String[] tokens = trimmed.isEmpty() ? new String[0] : trimmed.split(" +");
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (String token : tokens) {
            CommandNode<S> next = findChild(node, token, source, arguments);
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> findChild(CommandNode<S> node, String token, S source, Map<String, Object> arguments) {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.getName().equals(token) && child.canUse(source)) {
                return child;
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                try {
                    arguments.put(child.getName(), argument.getType().parse(token));
                    return child;
                } catch (CommandSyntaxException e) {
                    // try the next argument child
                }
            }
        }
        return null;
    }

    private static final class Root<S> extends CommandNode<S> {
        Root() {
            super("", null, null);
        }
    }
}
