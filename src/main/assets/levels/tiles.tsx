<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.8" tiledversion="1.8.2" name="tiles" tilewidth="70" tileheight="70" tilecount="322" columns="14">
 <image source="tiles.png" width="980" height="1610"/>
 <tile id="0">
  <!-- gid 1: ground top (grass) -->
  <properties>
   <property name="blocked" value="true"/>
  </properties>
 </tile>
 <tile id="1">
  <!-- gid 2: ground fill (dirt) -->
  <properties>
   <property name="blocked" value="true"/>
  </properties>
 </tile>
 <tile id="2">
  <!-- gid 3: stone block / wall -->
  <properties>
   <property name="blocked" value="true"/>
  </properties>
 </tile>
 <tile id="3">
  <!-- gid 4: door, left half -->
  <properties>
   <property name="leftDoor" value="true"/>
  </properties>
 </tile>
 <tile id="4">
  <!-- gid 5: door, right half -->
  <properties>
   <property name="rightDoor" value="true"/>
  </properties>
 </tile>
 <tile id="7">
  <!-- gid 8: ladder -->
  <properties>
   <property name="ladder" value="true"/>
  </properties>
 </tile>
 <tile id="8">
  <!-- gid 9: ladder end (top) -->
  <properties>
   <property name="ladder" value="true"/>
   <property name="ladder_end" value="true"/>
  </properties>
 </tile>
 <tile id="9">
  <!-- gid 10: pipe top, enterable -->
  <properties>
   <property name="pipe" value="true"/>
  </properties>
 </tile>
 <tile id="11">
  <!-- gid 12: water (water layer) -->
  <properties>
   <property name="water" value="true"/>
  </properties>
 </tile>
 <tile id="12">
  <!-- gid 13: lava, lethal (water layer) -->
  <properties>
   <property name="water" value="true"/>
   <property name="lethal" value="true"/>
  </properties>
 </tile>
 <tile id="18">
  <!-- gid 19: destructible block (also box scatter, destructibleR) -->
  <properties>
   <property name="blocked" value="true"/>
   <property name="destructible" value="true"/>
  </properties>
 </tile>
 <tile id="19">
  <!-- gid 20: coin box -->
  <properties>
   <property name="coinBox" value="true"/>
   <property name="worth" value="100"/>
  </properties>
 </tile>
 <tile id="21">
  <!-- gid 22: weak block (also weak scatter) -->
  <properties>
   <property name="blocked" value="true"/>
   <property name="weak" value="true"/>
  </properties>
 </tile>
 <tile id="23">
  <!-- gid 24: item block -&gt; life -->
  <properties>
   <property name="blocked" value="102"/>
   <property name="destructible" value="true"/>
   <property name="itemblock" value="true"/>
   <property name="item" value="2"/>
  </properties>
 </tile>
 <tile id="28">
  <!-- gid 29: item block -&gt; shield -->
  <properties>
   <property name="blocked" value="100"/>
   <property name="destructible" value="true"/>
   <property name="itemblock" value="true"/>
   <property name="item" value="7"/>
  </properties>
 </tile>
 <tile id="39">
  <!-- gid 40: collectible key blue (collectibleR[13]) -->
  <properties>
   <property name="collectible" value="13"/>
   <property name="object" value="101"/>
  </properties>
 </tile>
 <tile id="40">
  <!-- gid 41: collectible key green (collectibleR[14]) -->
  <properties>
   <property name="collectible" value="14"/>
   <property name="object" value="101"/>
  </properties>
 </tile>
 <tile id="41">
  <!-- gid 42: collectible key red (collectibleR[15]) -->
  <properties>
   <property name="collectible" value="15"/>
   <property name="object" value="101"/>
  </properties>
 </tile>
 <tile id="42">
  <!-- gid 43: collectible key yellow (collectibleR[16]) -->
  <properties>
   <property name="collectible" value="16"/>
   <property name="object" value="101"/>
  </properties>
 </tile>
 <tile id="43">
  <!-- gid 44: key tile blue (Hero key property) -->
  <properties>
   <property name="key" value="0"/>
  </properties>
 </tile>
 <tile id="44">
  <!-- gid 45: key tile green (Hero key property) -->
  <properties>
   <property name="key" value="1"/>
  </properties>
 </tile>
 <tile id="45">
  <!-- gid 46: key tile red (Hero key property) -->
  <properties>
   <property name="key" value="2"/>
  </properties>
 </tile>
 <tile id="46">
  <!-- gid 47: key tile yellow (Hero key property) -->
  <properties>
   <property name="key" value="3"/>
  </properties>
 </tile>
 <tile id="59">
  <!-- gid 60: chest / lock blue -->
  <properties>
   <property name="chest" value="0"/>
  </properties>
 </tile>
 <tile id="60">
  <!-- gid 61: chest / lock green -->
  <properties>
   <property name="chest" value="1"/>
  </properties>
 </tile>
 <tile id="61">
  <!-- gid 62: chest / lock red -->
  <properties>
   <property name="chest" value="2"/>
  </properties>
 </tile>
 <tile id="62">
  <!-- gid 63: chest / lock yellow -->
  <properties>
   <property name="chest" value="3"/>
  </properties>
 </tile>
 <tile id="102">
  <!-- gid 103: hammer (collectibleR[1]) -->
  <properties>
   <property name="collectible" value="1"/>
   <property name="object" value="102"/>
  </properties>
 </tile>
 <tile id="114">
  <!-- gid 115: life (collectibleR[2]) -->
  <properties>
   <property name="collectible" value="2"/>
   <property name="object" value="102"/>
  </properties>
 </tile>
 <tile id="156">
  <!-- gid 157: star (collectibleR[0]) -->
  <properties>
   <property name="collectible" value="0"/>
   <property name="object" value="102"/>
  </properties>
 </tile>
 <tile id="175">
  <!-- gid 176: shield power-up (collectibleR[7]) -->
  <properties>
   <property name="collectible" value="7"/>
   <property name="object" value="100"/>
  </properties>
 </tile>
 <tile id="176">
  <!-- gid 177: magnet power-up (collectibleR[8]) -->
  <properties>
   <property name="collectible" value="8"/>
   <property name="object" value="100"/>
  </properties>
 </tile>
 <tile id="188">
  <!-- gid 189: coin gold (collectibleR[3]) -->
  <properties>
   <property name="collectible" value="3"/>
   <property name="object" value="102"/>
   <property name="worth" value="100"/>
  </properties>
 </tile>
 <tile id="189">
  <!-- gid 190: coin silver (collectibleR[4]) -->
  <properties>
   <property name="collectible" value="4"/>
   <property name="object" value="102"/>
   <property name="worth" value="50"/>
  </properties>
 </tile>
 <tile id="190">
  <!-- gid 191: coin bronze (collectibleR[5]) -->
  <properties>
   <property name="collectible" value="5"/>
   <property name="object" value="102"/>
   <property name="worth" value="20"/>
  </properties>
 </tile>
 <tile id="191">
  <!-- gid 192: flash power-up (collectibleR[6]) -->
  <properties>
   <property name="collectible" value="6"/>
   <property name="object" value="100"/>
  </properties>
 </tile>
 <tile id="192">
  <!-- gid 193: lemon (collectibleR[9]) -->
  <properties>
   <property name="collectible" value="9"/>
   <property name="object" value="102"/>
   <property name="worth" value="30"/>
  </properties>
 </tile>
 <tile id="193">
  <!-- gid 194: apple (collectibleR[10]) -->
  <properties>
   <property name="collectible" value="10"/>
   <property name="object" value="102"/>
   <property name="worth" value="40"/>
  </properties>
 </tile>
 <tile id="194">
  <!-- gid 195: watermelon (collectibleR[11]) -->
  <properties>
   <property name="collectible" value="11"/>
   <property name="object" value="102"/>
   <property name="worth" value="50"/>
  </properties>
 </tile>
 <tile id="195">
  <!-- gid 196: meat (collectibleR[12]) -->
  <properties>
   <property name="collectible" value="12"/>
   <property name="object" value="102"/>
   <property name="worth" value="60"/>
  </properties>
 </tile>
 <tile id="198">
  <!-- gid 199: treasure big (treasureR[0]) -->
  <properties>
   <property name="treasure" value="500"/>
  </properties>
 </tile>
 <tile id="199">
  <!-- gid 200: treasure small (treasureR[1]) -->
  <properties>
   <property name="treasure" value="200"/>
  </properties>
 </tile>
 <tile id="202">
  <!-- gid 203: cactus standing, anchor (top-left) -->
  <properties>
   <property name="cactus" value="false"/>
  </properties>
 </tile>
 <tile id="203">
  <!-- gid 204: cactus standing, part -->
  <properties>
   <property name="cactus" value=""/>
  </properties>
 </tile>
 <tile id="204">
  <!-- gid 205: cactus hanging, part -->
  <properties>
   <property name="cactus" value=""/>
  </properties>
 </tile>
 <tile id="205">
  <!-- gid 206: cactus hanging, part -->
  <properties>
   <property name="cactus" value=""/>
  </properties>
 </tile>
 <tile id="216">
  <!-- gid 217: cactus standing, part -->
  <properties>
   <property name="cactus" value=""/>
  </properties>
 </tile>
 <tile id="217">
  <!-- gid 218: cactus standing, part -->
  <properties>
   <property name="cactus" value=""/>
  </properties>
 </tile>
 <tile id="218">
  <!-- gid 219: cactus hanging, anchor (bottom-left) -->
  <properties>
   <property name="cactus" value="true"/>
  </properties>
 </tile>
 <tile id="219">
  <!-- gid 220: cactus hanging, part -->
  <properties>
   <property name="cactus" value=""/>
  </properties>
 </tile>
 <tile id="272">
  <!-- gid 273: spike floor (spike 0) -->
  <properties>
   <property name="spike" value="0"/>
  </properties>
 </tile>
 <tile id="273">
  <!-- gid 274: spike ceiling (spike 1) -->
  <properties>
   <property name="spike" value="1"/>
  </properties>
 </tile>
 <tile id="286">
  <!-- gid 287: spike on left half (spike 2) -->
  <properties>
   <property name="spike" value="2"/>
  </properties>
 </tile>
 <tile id="287">
  <!-- gid 288: spike on right half (spike 3) -->
  <properties>
   <property name="spike" value="3"/>
  </properties>
 </tile>
 <tile id="319">
  <!-- gid 320: freeze power-up (collectibleR[17]) -->
  <properties>
   <property name="collectible" value="17"/>
   <property name="object" value="100"/>
  </properties>
 </tile>
</tileset>
