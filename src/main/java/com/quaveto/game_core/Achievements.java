/*
 * Turns a numeric achievement id into its localized title and reports it as unlocked.
 * showAchievement looks up the text with getAchievementText and passes that text, not the id, to
 * Snake3DRevenge.unlockAchievement. The switch in getAchievementText is the only place where ids
 * are tied to string resources, so the ids that callers use must match its case labels.
 */
package com.quaveto.game_core;

import com.zenneTia.appframe.AppFrame;
import com.quaveto.R;
import com.quaveto.Snake3DRevenge;

/**
 * Has only static members. Adding an achievement means adding a case and a string resource with
 * the same numbering that callers use.
 */
public final class Achievements 
{
   /**
    * The achievement is reported by its resolved string, so changing a string resource changes
    * what unlockAchievement receives for that id.
    */
   public static void showAchievement( int achievementId )
   {
	   Snake3DRevenge.unlockAchievement( getAchievementText( achievementId ) );
   }
   
   public static String getAchievementText( int achievementId )
   {
	   if ( achievementId >= 1 || achievementId <= 48 )
	   {
		   // Ids form groups: 1–3, 10–12, 13–15 and 23–25 are episode 1–3 variants of one
		   // achievement, 31–34 are burger sizes s, m, l and xl, and 45–47 are bronze, silver and
		   // gold collector tiers. For example, getAchievementText(33) returns the text of
		   // achievement_burger_l.
		   switch( achievementId )
		   {
		   case 1:  return AppFrame.getString( R.string.achievement_tango_de_la_muerte_episode_1 );
		       
		   case 2: return AppFrame.getString( R.string.achievement_tango_de_la_muerte_episode_2 );
		   	   
		   case 3: return AppFrame.getString( R.string.achievement_tango_de_la_muerte_episode_3 );
		   	   
		   case 4: return AppFrame.getString( R.string.achievement_fathers_bless );
		   	   
		   case 5: return AppFrame.getString( R.string.achievement_grandfathers_bless );
		   	   
		   case 6:return AppFrame.getString( R.string.achievement_grand_grandfathers_bless );
		   	   
		   case 7:return AppFrame.getString( R.string.achievement_piece_of_cake );
		   	   
		   case 8:return AppFrame.getString( R.string.achievement_warrior );
		   	   
		   case 9:return AppFrame.getString( R.string.achievement_ninja );
		   	   
		   case 10: return AppFrame.getString( R.string.achievement_untouchable_episode_1 );
		   	   
		   case 11: return AppFrame.getString( R.string.achievement_untouchable_episode_2 );
		   	   
		   case 12: return AppFrame.getString( R.string.achievement_untouchable_episode_3 );
		   	   
		   case 13: return AppFrame.getString( R.string.achievement_indestructible_episode_1 );
		   	   
		   case 14: return AppFrame.getString( R.string.achievement_indestructible_episode_2 );
		   	   
		   case 15: return AppFrame.getString( R.string.achievement_indestructible_episode_3 );
		   	   
		   case 16: return AppFrame.getString( R.string.achievement_speedy_gonzales );
		   	   
		   case 17: return AppFrame.getString( R.string.achievement_the_longest_journey );
		   	   
		   case 18: return AppFrame.getString( R.string.achievement_strange_things_happen );
		   	   
		   case 19: return AppFrame.getString( R.string.achievement_fussy_lucy );
		   	   
		   case 20: return AppFrame.getString( R.string.achievement_just_on_time );
		   	   
		   case 21: return AppFrame.getString( R.string.achievement_lonely_ranger );
		   	   
		   case 22: return AppFrame.getString( R.string.achievement_insomnia );
		   	   
		   case 23: return AppFrame.getString( R.string.achievement_veteran_episode_1 );
		   	   
		   case 24: return AppFrame.getString( R.string.achievement_veteran_episode_2 );
		   	   
		   case 25: return AppFrame.getString( R.string.achievement_veteran_episode_3 );
		   	   
		   case 26: return AppFrame.getString( R.string.achievement_freuds_syndrome );
		   	   
		   case 27: return AppFrame.getString( R.string.achievement_freaky_gourmet );
		   	   
		   case 28: return AppFrame.getString( R.string.achievement_wall_breaker );
		   	   
		   case 29:	return AppFrame.getString( R.string.achievement_parachute );
		   	   
		   case 30: return AppFrame.getString( R.string.achievement_out_of_control );
		   	   
		   case 31: return AppFrame.getString( R.string.achievement_burger_s );
		   	   
		   case 32: return AppFrame.getString( R.string.achievement_burger_m );
		   	   
		   case 33: return AppFrame.getString( R.string.achievement_burger_l );
		   	   
		   case 34: return AppFrame.getString( R.string.achievement_burger_xl );
		   	   
		   case 35:	return AppFrame.getString( R.string.achievement_mummy );
		   	   
		   case 36: return AppFrame.getString( R.string.achievement_pharaoh );
		   	   
		   case 37: return AppFrame.getString( R.string.achievement_hamster );
		   	   
		   case 38: return AppFrame.getString( R.string.achievement_childhood );
		   	   
		   case 39: return AppFrame.getString( R.string.achievement_lifebuoy );
		   	   
		   case 40: return AppFrame.getString( R.string.achievement_diver );
		   	   
		   case 41: return AppFrame.getString( R.string.achievement_chip_inside );
		   	   
		   case 42: return AppFrame.getString( R.string.achievement_alien );
		   	   
		   case 43: return AppFrame.getString( R.string.achievement_bacon );
		   	   
		   case 44: return AppFrame.getString( R.string.achievement_vesuvius );
		   	   
		   case 45: return AppFrame.getString( R.string.achievement_bronze_collector );
		   	   
		   case 46: return AppFrame.getString( R.string.achievement_silver_collector );
		   	   
		   case 47: return AppFrame.getString( R.string.achievement_gold_collector );
		   	   
		   // 48 is the highest id. An id with no case label, such as 0 or 49, leaves the switch
		   // and gets the episode-1 "tango de la muerte" text below.
		   case 48: return AppFrame.getString( R.string.achievement_starveling );
		   }		   
		   //default
		   return AppFrame.getString( R.string.achievement_tango_de_la_muerte_episode_1 );
	   }
	   return null;
   }
}
