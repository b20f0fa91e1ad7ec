/*
 * Plugin entry point. On enable it prepares the config and the chest store, registers the
 * ChestBreak listener, and binds four commands to their executors, each given this instance so
 * they can read config messages.
 */
package me.ValmeNo.it;

import java.io.File;
import java.io.IOException;

import me.ValmeNo.it.Commands.AddFriend;
import me.ValmeNo.it.Commands.Lock;
import me.ValmeNo.it.Commands.RemovedFriend;
import me.ValmeNo.it.Commands.UnLock;
import me.ValmeNo.it.Events.ChestBreak;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{

    @Override
    public void onEnable()
    {

        this.registerConfig();
        this.registerEvents();
        this.registerCommands();

    }

    @Override
    public void onDisable()
    {

    }

    /**
     * copyDefaults fills in keys from the bundled config.yml that the saved config lacks, and
     * saveConfig writes the result to disk. Chests.yml gets an empty Chests section only when the
     * file does not exist yet, so existing records are not overwritten here. A failed save is
     * ignored.
     */
    public void registerConfig()
    {

        getConfig().options().copyDefaults(true);
        getConfig().options().copyHeader(true);
        this.saveConfig();

        // The path is relative to the server's working directory. AddFriend builds the same path
        // to read and write chest records.
        File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
        FileConfiguration Yml = YamlConfiguration.loadConfiguration(file);

        if(!(file.exists()))
        {
            Yml.createSection("Chests");
            try
            {
                Yml.save(file);
            } catch (IOException e)
            {

            }
        }

    }

    public void registerEvents()
    {

        Bukkit.getPluginManager().registerEvents(new ChestBreak(this), this);

    }

    public void registerCommands()
    {

        // Each name must be declared in plugin.yml, otherwise getCommand returns null.
        getCommand("lock").setExecutor(new Lock(this));
        getCommand("unlock").setExecutor(new UnLock(this));
        getCommand("chestremovefriend").setExecutor(new RemovedFriend(this));
        getCommand("chestaddfriend").setExecutor(new AddFriend(this));

    }

}
