/*
 * Loads a level asset into shared vertex arrays, a texture list, an occupancy grid and lists of
 * placed objects, then turns that data into GPU-side structures. loadLevel reads the stream in a
 * fixed order: atlas, cell size, bounds, texture names, world-info blocks, vertex capacity,
 * objects and finally grid data. Cube blocks write their geometry into the shared arrays and mark
 * grid cells. Appearance blocks become action nodes that getBatches and collectTriggers later sort
 * by type. uploadTextures consumes the name list and fills textures, which normalizeUvs and
 * createBuffers then read.
 */
package com.quaveto.level;

import android.util.Log;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.PackedTexture;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.math.MathUtils;
import com.zenneTia.resource.AssetReader;
import com.zenneTia.scene.graph.BoundingBox;
import com.zenneTia.vbo.VertArray;
import com.quaveto.sprite2.Sprite;
import com.quaveto.sprite2.SpriteRenderer;
import com.quaveto.game_core.Levels;
import com.quaveto.level2.FogSettings;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.Grid3D;
import com.quaveto.level2.LevelData;
import com.quaveto.level2.SceneRenderer;
import com.quaveto.model.LabeledCode;
import com.quaveto.octree.ColliderNode;
import com.quaveto.octree.OctreeNode;
import com.quaveto.scene.Flasher;

import java.io.IOException;
import java.util.ArrayList;

public class Level extends BoundingBox
{
   /**
    * Holds only CubeBlockModel instances; buildDrawList, normalizeUvs and clearObjects cast every
    * entry to that type.
    */
   public ArrayList mTaskObj;
   /**
    * Action nodes built by createAction; null results are never added.
    */
   public ArrayList mSctTasks;
   public ArrayList worldInfos;
   public Grid3D levelMesh;
   /**
    * Three floats per vertex, sized from the triangle count in the file; uvCoords and secondaryUvs
    * hold two floats per vertex.
    */
   public float[] positions;
   public float[] uvCoords;
   public float[] secondaryUvs;
   public GLTex[] textures;
   public String[] textureNames;
   public PackedTexture textureAtlas;
   /**
    * Cell size read from the file as an unsigned short; it is also copied into GameWorld.cellSize
    * and used as the height of point-light sprites.
    */
   public float unitScale;

   private ColliderNode createAction(BlockAppearance blockAppearance)
   {
      // The type checks below run in a fixed order, and the first match decides which node is
      // built.
      ColliderNode colliderNode = null;
      BlockDef blockDef = blockAppearance.blockDef;

      if (blockDef.isWalkingSlot())
      {
         com.quaveto.model.Level spawnPoint = new com.quaveto.model.Level();
         // Spawn points use value 0 for walking slots and 1 for flying slots; both take position
         // and location from the block's render position.
         spawnPoint.setValue(0);
         spawnPoint.setPosition(blockAppearance.renderPosition);
         spawnPoint.setLocation(blockAppearance.renderPosition);
         colliderNode = spawnPoint;
      }
      else
         if (blockDef.isFlyingSlot())
         {
            com.quaveto.model.Level flightPoint = new com.quaveto.model.Level();
            colliderNode = flightPoint;
            flightPoint.setValue(1);
            flightPoint.setPosition(blockAppearance.renderPosition);
            flightPoint.setLocation(blockAppearance.renderPosition);
         }
      else
            if (blockDef.isGameEnvSound())
            {
               LabeledCode ambientSoundAction = new LabeledCode();
               // When a property name appears more than once, the last occurrence wins, because
               // each match overwrites the earlier value.
               for (int i = 0; i < blockDef.properties.size(); i++)
               {
                  BlockProperty property = (BlockProperty) blockDef.properties.get(i);
                  String propertyName = property.name;

                  if (propertyName.equalsIgnoreCase("loop_forever"))
                     ambientSoundAction.code = property.intValue;

                  if (propertyName.equalsIgnoreCase("sound_file"))
                     ambientSoundAction.label = property.textValue;
               }
               colliderNode = ambientSoundAction;
               ambientSoundAction.setPosition(blockAppearance.renderPosition);
               ambientSoundAction.setLocation(blockAppearance.renderPosition);
            }
      else
               if (blockDef.isPointLight())
               {
                  Flasher spriteAction = new Flasher();
                  colliderNode = spriteAction;
                  // Layout 0 and rotation 0 are the defaults; they stay in place unless a
                  // sprite_type of standing or a known flip mode is found.
                  spriteAction.setLayoutMode(0);
                  spriteAction.setRotation(0);
                  for (int i = 0; i < blockDef.properties.size(); i++)
                  {
                     BlockProperty property = (BlockProperty) blockDef.properties.get(i);
                     String propertyName = property.name;

                     if (property.isColor())
                     {
                        spriteAction.lightRed = BlockProperty.alpha(property.colorValue);
                        spriteAction.lightGreen = BlockProperty.red(property.colorValue);
                        spriteAction.lightBlue = BlockProperty.green(property.colorValue);
                     }
                     else
                     {
                        if (property.isRadius())
                        {
                           spriteAction.radius = property.intValue;
                        }
                        else
                        {
                           if (property.isBrightness())
                              spriteAction.brightness = MathUtils.fixedToFloat(property.scalarValue);
                           else
                              if (property.isSprite())
                                 spriteAction.fileName = property.spriteValue;
                              else
                                 if (propertyName.equalsIgnoreCase("sprite_type"))
                                 {
                                    if ((property.stringValue != null) && (property.stringValue.equalsIgnoreCase("standing")))
                                       spriteAction.setLayoutMode(1);
                                 }
                                 else
                                    if ((propertyName.equalsIgnoreCase("sprite_flip_mode")) && (property.stringValue != null))
                                    {
                                       // Flip modes map horizontal to 1, vertical to 2 and
                                       // horizontal_vertical to 3; any other text leaves the
                                       // rotation unchanged.
                                       if (property.stringValue.equalsIgnoreCase("horizontal"))
                                          spriteAction.setRotation(1);
                                       else
                                          if (property.stringValue.equalsIgnoreCase("vertical"))
                                             spriteAction.setRotation(2);
                                          else
                                             if (property.stringValue.equalsIgnoreCase("horizontal_vertical"))
                                                spriteAction.setRotation(3);
                                    }
                        }
                     }
                  }
                  spriteAction.setPosition(blockAppearance.renderPosition);
                  spriteAction.setLocation(blockAppearance.renderPosition);
                  spriteAction.setHeight(unitScale);
               }
      else
                  if (blockDef.isGameObscale())
                  {
                     // obstacles create no action
                  }
                  else
                  {
                     // A block that matches none of the listed kinds yields null here.
                     if (!blockDef.isGameSlot())
                        return null;

                     com.quaveto.model.Vector3 playerSpawn = new com.quaveto.model.Vector3();
                     for (int i = 0; i < blockDef.properties.size(); i++)
                     {
                        BlockProperty property = (BlockProperty) blockDef.properties.get(i);
                        // The spawn direction comes from the last angle property's vectorB; with
                        // no angle property it stays at the new object's defaults.
                        if (property.isAngle())
                        {
                           playerSpawn.x = property.vectorB.x;
                           playerSpawn.y = property.vectorB.y;
                           playerSpawn.z = property.vectorB.z;
                        }
                     }
                     colliderNode = playerSpawn;
                     playerSpawn.setPosition(blockAppearance.renderPosition);
                     playerSpawn.setLocation(blockAppearance.renderPosition);
                  }
      return colliderNode;
   }

   private FogSettings parseWorldInfo(BlockDef blockDef)
   {
      if (blockDef == null)
         return null;

      // Any block not named world_info yields null, which loadLevel skips while still having
      // consumed the block from the stream.
      if (!blockDef.name.equalsIgnoreCase("world_info"))
         return null;
      FogSettings worldInfo = new FogSettings();

      for (int i = 0; i < blockDef.properties.size(); i++)
      {
         BlockProperty property = (BlockProperty) blockDef.properties.get(i);
         String propertyName = property.name;

         if (propertyName.equalsIgnoreCase("map_name"))
            worldInfo.mapName = new String(property.textValue.toCharArray());
         else
            if (propertyName.equalsIgnoreCase("next_map"))
               worldInfo.nextMapName = new String(property.textValue.toCharArray());
         else
               if (propertyName.equalsIgnoreCase("map_description"))
                  worldInfo.mapDescription = new String(property.textValue.toCharArray());
         else
                  if (propertyName.equalsIgnoreCase("music"))
                     worldInfo.musicName = new String(property.textValue.toCharArray());
         else
                     if (property.isFog())
                        worldInfo.enabled = property.boolValue;
         else
                        if (property.isFogColor())
                           worldInfo.fog.setColor((float) BlockProperty.alpha(property.colorValue) / 256.0F, (float) BlockProperty.red(property.colorValue) / 256.0F,
                              (float) BlockProperty.green(property.colorValue) / 256.0F);
         else
                           if (property.isAmbientColor())
                           {
                              // Ambient channels are kept as raw integers, unlike the fog colour,
                              // which is scaled to floats.
                              worldInfo.ambientRed = BlockProperty.alpha(property.colorValue);
                              worldInfo.ambientGreen = BlockProperty.red(property.colorValue);
                              worldInfo.ambientBlue = BlockProperty.green(property.colorValue);
                           }
         else
                              if (property.isFogDensity())
                                 worldInfo.fog.setDensity(MathUtils.fixedToFloat(property.scalarValue));
         else
                                 if (property.isFogStart())
                                    worldInfo.fog.setStart(property.intValue);
         else
                                    if (property.isFogEnd())
                                       worldInfo.fog.setEnd(property.intValue);
      }
      return worldInfo;
   }

   public void release()
   {
      // mTaskObj and textureAtlas are left as they are; clearObjects is the method that releases
      // the cube models.
      textureNames = null;
      textures = null;
      if (worldInfos != null)
      {
         worldInfos.clear();
         worldInfos = null;
      }
      if (mSctTasks != null)
      {
         mSctTasks.clear();
         mSctTasks = null;
      }
      positions = null;
      uvCoords = null;
      secondaryUvs = null;
      levelMesh = null;
   }

   public void loadAtlas(AssetReader reader) throws IOException
   {
      textureAtlas = new PackedTexture();
      textureAtlas.load(reader);
   }

   public void uploadTextures(boolean initTextureManager)
   {
      // All previously registered atlases are dropped first, so only this level's atlas is
      // registered and uploaded.
      AtlasManager.releaseAll();

      AtlasManager atlasManager = AtlasManager.getInstance();
      try
      {
         // An IllegalAccessException is ignored here, and the upload and wrap setup still run
         // afterwards.
         atlasManager.addTexture(textureAtlas);
      }
      catch (IllegalAccessException e)
      {
      }
      atlasManager.uploadAll();
      AtlasManager.setAllWrap(true);

      // The name list is dropped at the end of this method, so it can run only once after each
      // loadLevel.
      int textureCount = textureNames.length;
      if (Levels.getCurrentEpisode() == 2)
      {
         // this episode swaps one wall texture for another
         for (int i = 0; i < textureCount; i++)
            if (textureNames[i] != null && textureNames[i].equalsIgnoreCase("spaceship_wall_5.png"))
               textureNames[i] = "kinkiet.png";
      }

      for (int i = 0; i < textureCount; i++)
      {
         try
         {
            textures[i] = TextureCache.getInstance().loadTexture(textureNames[i], true, initTextureManager);
            // A failed load leaves a null slot and is only logged, so normalizeUvs will hit that
            // null for any face that uses it.
            if (textures[i] == null)
            {
               Log.e("error", "loading tex " + textureNames[i] + " failed");
            }
            // The name is cleared only when no exception is thrown; if one is, the slot stays at
            // whatever it held before.
            textureNames[i] = null;
         }
         catch (IOException e)
         {
         }
          catch(IllegalAccessException e)
          {
          }
      }
      textureNames = null;
      AppFrame.requestRender();
   }

   public boolean loadLevel(String assetFile)
   {
      if (assetFile == null)
         return false;

      AssetReader reader = new AssetReader();

      try
      {
         reader.open(assetFile, 0);

         // The cube initialisation is reset before any CubeBlockModel is read from this file.
         CubeBlockModel.resetCubeInit();

         // texture atlas
         if (reader.readByte() > 0) // there is atlas in the file
            loadAtlas(reader);

         unitScale = reader.readUnsignedShort();
         GameWorld.cellSize = unitScale;
         // halfCell is derived from the new cell size, so it has to be set after cellSize.
         GameWorld.halfCell = GameWorld.cellSize / 2.0F;

         // read full bounding box
         minX = reader.readSignMagnitudeShort();
         minY = reader.readSignMagnitudeShort();
         minZ = reader.readSignMagnitudeShort();
         maxX = reader.readSignMagnitudeShort();
         maxY = reader.readSignMagnitudeShort();
         maxZ = reader.readSignMagnitudeShort();
         // Math.abs keeps the sizes positive even if a stored min exceeds its max.
         sizeX = Math.abs(maxX - minX);
         sizeY = Math.abs(maxY - minY);
         sizeZ = Math.abs(maxZ - minZ);

         // textures
         int textureCount = reader.readUnsignedShort();
         textureNames = new String[textureCount];
         textures = new GLTex[textureCount];
         for (int i = 0; i < textureCount; i++)
            textureNames[i] = reader.readLongString();

         // world info blocks
         int worldInfoCount = reader.readUnsignedShort();
         worldInfos = new ArrayList(worldInfoCount);
         for (int i = 0; i < worldInfoCount; i++)
         {
            BlockDef blockDef = new BlockDef();
            // Each block is read in full before it is checked, so the stream stays aligned even
            // when parseWorldInfo rejects it.
            blockDef.read(reader);
            FogSettings worldInfo = parseWorldInfo(blockDef);
            if (worldInfo != null)
               worldInfos.add(worldInfo);
         }

         // vertex buffers sized from the triangle count
         int maxVertices = reader.readInt() * 3;
         positions = new float[maxVertices * 3];
         secondaryUvs = new float[maxVertices * 2];
         uvCoords = new float[maxVertices * 2];

         // read objects
         int maxObjects = reader.readInt();
         mSctTasks = new ArrayList();
         mTaskObj = new ArrayList(maxObjects);
         levelMesh = new Grid3D();
         // The grid takes this level's bounds before any cube marks a cell in it.
         levelMesh.setBounds(this);

         int faceOffset = 0;
         int detailFaceOffset = 0;
         int indexOffset = 0;
         for (int i = 0; i < maxObjects; i++)
         {
            int geomType = reader.readUnsignedShort();
            switch (geomType)
            {
            case 1:
               CubeBlockModel cell = new CubeBlockModel(uvCoords, positions, secondaryUvs);
               // The three running offsets give each cube its own start in the shared arrays, and
               // the cube reads its data into them from there.
               cell.setGrid(indexOffset, detailFaceOffset, faceOffset);
               cell.read(reader);
               mTaskObj.add(cell);
               if (cell.isCollisionEnabled())
               {
                  // Grid cells are marked 1 for cubes with collision and 2 for those without.
                  levelMesh.setLowBits(cell.paddedOffset.x, cell.paddedOffset.y, cell.paddedOffset.z, 1);
               }
               else
               {
                  levelMesh.setLowBits(cell.paddedOffset.x, cell.paddedOffset.y, cell.paddedOffset.z, 2);
               }
               // Each offset grows by the number of floats the cube just used, so the next cube's
               // data follows it with no overlap.
               indexOffset += cell.getPositionFloats();
               detailFaceOffset += cell.getUvFloats();
               faceOffset += cell.getNormalFloats();
               break;

            case 2:
               BlockAppearance blockAppearance = new BlockAppearance();
               blockAppearance.read(reader);

               // create action
               ColliderNode action = createAction(blockAppearance);
               if (action != null)
                  mSctTasks.add(action);
               // Once its action node exists, the appearance is no longer needed, so it is
               // released straight away.
               blockAppearance.release();
               break;

            case 0:
               // Type 0 is only logged; nothing further is read for it.
               Log.e("Error", "loading mTaskObj type geom unsuported. ID = " + i);
               break;
            }
         }

         // Grid data follows the object list in the stream, and reach is computed only after all
         // of it is read.
         levelMesh.readFrom(reader);
         levelMesh.computeReach();
      }
      catch (IOException e)
      {
         // On a read failure the reader is closed and false is returned; fields already filled by
         // this call are kept.
         reader.close();
         return false;
      }
      reader.close();
      AppFrame.requestRender();
      return true;
   }

   public OctreeNode buildDrawList()
   {
      OctreeNode octree = new OctreeNode();
      octree.setBounds(this);
      // The octree is set to the full level bounds before any faces are added.
      octree.subdivideIfLarge();

      int maxObjects = mTaskObj.size();
      for (int i = 0; i < maxObjects; i++)
      {
         CubeBlockModel obj = (CubeBlockModel) mTaskObj.get(i);
         // Cubes at brightness 0.99 or above go through addFaces with no brightness argument;
         // fluids and all other cubes pass their brightness to their own add method.
         if (obj.brightness >= 0.99F)
            octree.addFaces(obj);
         else
            if (obj.isFluid())
            octree.addSideFaces(obj, obj.brightness);
         else
            octree.addLateFaces(obj, obj.brightness);
      }
      // Pruning runs only after every cube has been inserted.
      octree.pruneChildren();
      AppFrame.requestRender();
      return octree;
   }

   public Grid3D getLevelMesh()
   {
      return levelMesh;
   }

   public void normalizeUvs()
   {
      final int maxObjects = mTaskObj.size();
      final float[] uvs = new float[6];
      final float[] aux = new float[6];
      for (int i = 0; i < maxObjects; i++)
      {
         CubeBlockModel obj = (CubeBlockModel) mTaskObj.get(i);
         final int pairCount = obj.getPairCount();
         for (int j = 0; j < pairCount; j++)
         {
            Face face = obj.getFace(j);
            // This needs uploadTextures to have filled textures; startIndices picks the texture
            // for each face and endIndices picks the atlas region.
            GLTex texture = textures[obj.startIndices[j]];
            obj.textures[j] = texture.getHandle();

            // main uv channel
            face.readUvs(uvs);
            // Each face has three u,v pairs, at offsets 0, 2 and 4 of the scratch array.
            for (int k = 0; k < 3; k++)
               texture.remapUv(uvs, k * 2);
            face.writeUvs(uvs);

            // aux uv channel
            face.readAux(aux);
            for (int k = 0; k < 3; k++)
            {
               // Aux coordinates are first divided by the region size, so u 32 in a region 64 wide
               // becomes 0.5, and are then remapped into the atlas.
               aux[k * 2] /= textureAtlas.getWidth(obj.endIndices[j]);
               aux[k * 2 + 1] /= textureAtlas.getHeight(obj.endIndices[j]);
               textureAtlas.remapUv(aux, k * 2, obj.endIndices[j]);
            }
            // Values are rewritten in place, so calling this a second time would transform them
            // again.
            face.writeAux(aux);
         }
      }
   }

   public void clearObjects()
   {
      int maxObjects = mTaskObj.size();
      for (int i = 0; i < maxObjects; i++)
         ((CubeBlockModel) mTaskObj.get(i)).release();
      // The list object itself is kept, emptied, after each model has been released.
      mTaskObj.clear();
   }

   public FogSettings getWorldInfo()
   {
      // This returns the first world_info block; with none in the file, ArrayList.get throws.
      return (FogSettings) worldInfos.get(0);
   }

   public SceneRenderer createBuffers()
   {
      SceneRenderer rd = new SceneRenderer();

      rd.geometryMesh = new VertArray(0, false, GLManager.vboSupported);
      rd.detailMesh = new VertArray(2, false, GLManager.vboSupported);
      rd.baseMesh = new VertArray(2, false, GLManager.vboSupported);

      // Each array is added and flushed into its own VertArray.
      rd.geometryMesh.addFloats(positions);
      rd.geometryMesh.flush();

      rd.detailMesh.addFloats(secondaryUvs);
      rd.detailMesh.flush();

      rd.baseMesh.addFloats(uvCoords);
      rd.baseMesh.flush();

      // The array is cloned, so nulling textures in release does not clear the renderer's list;
      // the GLTex objects themselves are shared.
      rd.textures = ((GLTex[])textures.clone());
      AppFrame.requestRender();
      return rd; 
   }

   public LevelData getBatches()
   {
      LevelData mb = new LevelData();
      int maxObjects = mSctTasks.size();
      for (int i = 0; i < maxObjects; i++)
      {
         ColliderNode an = (ColliderNode) mSctTasks.get(i);
         // Nodes are sorted by runtime type in this order; a node that matches none of the four
         // types is dropped.
         if (an instanceof LabeledCode)
            mb.labels.add((LabeledCode) an);
         else
            if (an instanceof Flasher)
            mb.flashers.add((Flasher) an);
         else
               if (an instanceof com.quaveto.model.Vector3)
                  mb.playerSpawns.add((com.quaveto.model.Vector3) an);
         else
                  if (an instanceof com.quaveto.model.Level)
                     mb.spawnNodes.add((com.quaveto.model.Level) an);
      }
      return mb;
   }

   public SpriteRenderer collectTriggers()
   {
      SpriteRenderer sb = new SpriteRenderer();
      int size = mSctTasks.size();
      for (int i = 0; i < size; i++)
      {
         ColliderNode action = (ColliderNode) mSctTasks.get(i);
         if (action.isPickable)
         {
            // Every pickable node must be a Sprite for this cast; its model is loaded from its
            // fileName before it is added.
            Sprite sprite = (Sprite) action;
            sprite.loadModel(sprite.fileName);
            sb.add(sprite);
         }
      }
      // Buffers are reset once, after all sprites have been added.
      sb.resetBuffers();
      return sb;
   }
}
