// Stand-in for the host: a node of Brigadier's command tree.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class CommandNode<S> {
    private final String name;
    private Command<S> command;
    private Predicate<S> requirement;
    private final List<CommandNode<S>> children = new ArrayList<>();

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement != null ? requirement : s -> true;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = null;
        for (CommandNode<S> child : children) {
            // Matches on both name and class; Brigadier matches children by name alone.
            if (child.getName().equals(node.getName()) && child.getClass() == node.getClass()) {
                existing = child;
                break;
            }
        }
        if (existing == null) {
            children.add(node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        // Brigadier leaves the existing requirement in place when merging; here the new node's
        // requirement replaces it.
        existing.requirement = node.requirement;
        for (CommandNode<S> grandchild : node.children) {
            existing.addChild(grandchild);
        }
    }
}
