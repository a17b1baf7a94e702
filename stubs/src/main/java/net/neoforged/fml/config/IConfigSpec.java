// Stand-in for NeoForge's IConfigSpec: a config's shape, which checks and corrects a loaded file and is handed it.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

import org.jetbrains.annotations.Nullable;

public interface IConfigSpec {
    boolean isEmpty();

    boolean isCorrect(UnmodifiableCommentedConfig config);

    void correct(CommentedConfig config);

    /** Gives the spec its loaded config, or null when it is unloaded. */
    void acceptConfig(@Nullable ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
