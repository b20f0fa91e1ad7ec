/*
 * Handles the /chestaddfriend command, which lets a player add another online player's name to the
 * friend list of a protected chest they are looking at. On every call it loads the chest records
 * from plugins/ValmeNo/Chests.yml, where each chest is keyed as Chests.<world>-<x>-<y>-<z>. It
 * checks that the record exists, that the block is a chest and that its Owner is the sender's
 * name, then appends the name to that record's Friends list and saves. The same name is then added
 * to any of the four horizontally adjacent chests the sender also owns. All feedback text comes
 * from the plugin's config, with & turned into § colour codes.
 */
package me.ValmeNo.it.Commands;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.ValmeNo.it.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AddFriend implements CommandExecutor
{

    /**
     * Used only to read message strings from the plugin's config.yml.
     */
    private Main plugin;

    public AddFriend(Main plugin) {

        this.plugin = plugin;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {

        // Console and other non-player senders are ignored, since the command needs a looking
        // direction and a name to compare with the chest owner.
        if(!(sender instanceof Player))
        {
            return true;
        }

        Player player = (Player)sender;

        // Main creates this file at startup. It is reloaded here so each call sees the latest
        // saved chest records, and every change below is written back to it.
        File file = new File("plugins" + File.separator + "ValmeNo" + File.separator + "Chests.yml");
        FileConfiguration Yml = YamlConfiguration.loadConfiguration(file);

        // Any other label falls through to the final return false.
        if(label.equalsIgnoreCase("chestaddfriend"))
        {

            // With no argument, players lacking ValmeNo.Lock get the NoPermissions message, and
            // everyone else gets the usage text with %command% filled in.
            if(args.length == 0)
            {
                if(!(sender instanceof Player))
                {
                    return true;
                }

                if(!(player.hasPermission("ValmeNo.Lock")))
                {
                    player.sendMessage(plugin.getConfig().getString("NoPermissions").replace("&", "§"));
                    return true;
                }

                player.sendMessage(plugin.getConfig().getString("CommandError").replace("&", "§").replace("%command%", "/chestaddfriend <player>"));
                return true;
            }

            // Only exactly one argument is handled; two or more skip this block and reach return
            // false, which makes Bukkit show the usage from plugin.yml.
            if(args.length == 1)
            {

                // The friend must be online when added, but the stored value is the name as typed
                // in args[0].
                if(Bukkit.getPlayer(args[0]) == null)
                {
                    player.sendMessage(plugin.getConfig().getString("PlayerNotOnline").replace("&", "§").replace("%player%", args[0]));
                    return true;
                }

                // Looks up the record for the block the player targets within 5 blocks. For a
                // chest at 10, 64, 20 in world "world", the key is Chests.world-10-64-20. A
                // missing key means the chest is not protected.
                if(Yml.contains("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ()))
                {

                    // A record can exist while the block is something else, so the block type is
                    // checked as well.
                    if(player.getTargetBlock(null, 5).getType() == Material.CHEST)
                    {

                        // Ownership is a case-sensitive comparison of the stored Owner string with
                        // the sender's name.
                        if (Yml.getString("Chests." + player.getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Owner").equals(player.getName()))
                        {

                            // A name already in this chest's list is reported and not added again.
                            if (Yml.getStringList("Chests." + player.getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends").contains(args[0]))
                            {
                                player.sendMessage(plugin.getConfig().getString("AlreadyAddedFriend").replace("&", "§").replace("%player%", args[0]));
                                return true;
                            }

                            player.sendMessage(plugin.getConfig().getString("AddedFriend").replace("&", "§").replace("%player%", args[0]));
                            // getStringList returns an empty list when Friends is absent, so the
                            // first friend starts a new list.
                            List<String> Friends = Yml.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");
                            Friends.add(args[0]);
                            Yml.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", Friends);
                            try
                            {
                                // Saved before the neighbours are handled, so the targeted chest
                                // keeps the friend even if a later save fails. An IOException is
                                // only printed.
                                Yml.save(file);
                            } catch (IOException e)  {e.printStackTrace();}

                            // Adjacent chests (double chest halves) that the player owns get the friend too
                            Material pos1 = player.getTargetBlock(null, 5).getLocation().add(-1, 0, 0).getBlock().getType();
                            // The offsets are x-1, x+1, z-1 and z+1 at the same y. The block types
                            // are read once here, and ownership is checked per side below.
                            Material pos2 = player.getTargetBlock(null, 5).getLocation().add(1, 0, 0).getBlock().getType();
                            Material pos3 = player.getTargetBlock(null, 5).getLocation().add(0, 0, -1).getBlock().getType();
                            Material pos4 = player.getTargetBlock(null, 5).getLocation().add(0, 0, 1).getBlock().getType();

                            // A neighbour gets the friend only if it is a chest and its own record
                            // names the sender as Owner. For a target at 10, 64, 20, this side
                            // reads Chests.world-9-64-20.
                            if(pos1 == Material.CHEST && player.getName().equals(Yml.getString("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX()-1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Owner")))
                            {

                                List<String> neighbourFriends = Yml.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX()-1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");
                                neighbourFriends.add(args[0]);
                                Yml.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX()-1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", neighbourFriends);
                                try
                                {
                                    // Each side writes the whole file again after its own change.
                                    Yml.save(file);
                                } catch (IOException e)  {e.printStackTrace();}

                            }

                            // Same steps for the x+1 side, which is key Chests.world-11-64-20 in
                            // the example.
                            if(pos2 == Material.CHEST && player.getName().equals(Yml.getString("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX()+1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Owner")))
                            {

                                List<String> neighbourFriends = Yml.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX()+1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends");
                                neighbourFriends.add(args[0]);
                                Yml.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + (player.getTargetBlock(null, 5).getX()+1) + "-" + player.getTargetBlock(null, 5).getY() + "-" + player.getTargetBlock(null, 5).getZ() + ".Friends", neighbourFriends);
                                try
                                {
                                    Yml.save(file);
                                } catch (IOException e)  {e.printStackTrace();}

                            }

                            // Same steps for the z-1 side, which is key Chests.world-10-64-19 in
                            // the example.
                            if(pos3 == Material.CHEST && player.getName().equals(Yml.getString("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ()-1) + ".Owner")))
                            {

                                List<String> neighbourFriends = Yml.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ()-1) + ".Friends");
                                neighbourFriends.add(args[0]);
                                Yml.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ()-1) + ".Friends", neighbourFriends);
                                try
                                {
                                    Yml.save(file);
                                } catch (IOException e)  {e.printStackTrace();}

                            }

                            // Same steps for the z+1 side, which is key Chests.world-10-64-21 in
                            // the example.
                            if(pos4 == Material.CHEST && player.getName().equals(Yml.getString("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ()+1) + ".Owner")))
                            {

                                List<String> neighbourFriends = Yml.getStringList("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ()+1) + ".Friends");
                                neighbourFriends.add(args[0]);
                                Yml.set("Chests." + player.getEyeLocation().getBlock().getWorld().getName() + "-" + player.getTargetBlock(null, 5).getX() + "-" + player.getTargetBlock(null, 5).getY() + "-" + (player.getTargetBlock(null, 5).getZ()+1) + ".Friends", neighbourFriends);
                                try
                                {
                                    Yml.save(file);
                                } catch (IOException e)  {e.printStackTrace();}

                            }
                            // Returns true whether or not any neighbour was updated, so Bukkit
                            // shows no usage text.
                            return true;

                        }else { player.sendMessage(plugin.getConfig().getString("NotYourChest").replace("&", "§").replace("%player%", args[0])); return true; }

                    }else { player.sendMessage(plugin.getConfig().getString("NotChest").replace("&", "§")); return true; }

                }else { player.sendMessage(plugin.getConfig().getString("ChestNotProtect").replace("&", "§").replace("%player%", args[0])); return true; }

            }

        }

        // Reached for labels other than chestaddfriend and for two or more arguments.
        return false;
    }
}
