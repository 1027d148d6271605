/*
 * Loads image profiles from JSON and resolves which of them apply to each regular-expression
 * pattern. The constructor reads two sources in turn: a file in external storage, then the profile
 * file bundled as a class resource. Each source is parsed into a name-to-profile map and a
 * pattern-to-names map, and the names are then resolved into profile lists. Both results are
 * merged into the two instance maps that the ImsProfileManager getters read. A source whose parse
 * fails part-way adds nothing, because merging happens only after its whole top-level object is
 * read.
 */
package com.amazon.device.ims;

import android.os.Environment;
import android.util.JsonReader;

import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class ImsFileBasedProfileManager implements ImsProfileManager {

  // ///////////////////////////////////////
  // Private member variables and constants

  private static final String INTERNAL_TAG = ImsUtils.getTag(ImsFileBasedProfileManager.class);

  private final Logger log;

  /**
   * Profiles from every source read, keyed by profile name; resolveProfileNames looks names up
   * here.
   */
  private final Map<String, ImsImageProfile> profilesByName;
  private final String appName;
  /**
   * Pattern-to-profiles lists from every source, built by resolveProfileNames.
   */
  private final Map<ImsRegExpPattern, List<ImsImageProfile>> profilesByPattern;

  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////
  // Interface for ImsProfileManager
  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////

  // ///////////////////////////////////////////////////////
  // Public methods

  @Override
  public ImsImageProfile getProfileByName(String name) {
    ParamCheck.notEmpty(name);
    // Exact, case-sensitive lookup across all sources; an unknown name yields null.
    return profilesByName == null ? null : profilesByName.get(name);
  }

  @Override
  public Map<ImsRegExpPattern, List<ImsImageProfile>> getPatternToProfilesMap() {
    // Only the map is read-only; the profile lists inside are the same ArrayLists built in
    // resolveProfileNames.
    return Collections.unmodifiableMap(profilesByPattern);
  }

  /**
   * Creates a new instance of ImsProfileManager that works without an appName, i.e. every pattern
   * from the profile files is accepted.
   */
  ImsFileBasedProfileManager() {
    // String.contains("") is true for every string, so an empty appName lets
    // getProfileNamesByPattern keep every pattern.
    this("");
  }

  // ///////////////////////////////////////////////////////
  // Package local methods

  /**
   * Creates a new instance of ImsProfileManager. Only patterns containing appName are read from the
   * profile files.
   */
  ImsFileBasedProfileManager(final String appName) {

    ParamCheck.notNull(appName);

    this.log = new Logger(INTERNAL_TAG);
    this.appName = appName;
    this.profilesByName = new HashMap<>();
    this.profilesByPattern = new HashMap<>();

    // Both sources merge with putAll, so for a duplicate profile name or equal pattern key, the
    // bundled resource read second replaces the external entry.
    readAndParseJsonFile(Environment.getExternalStorageDirectory() + "/default_profiles.txt");
    // A null path reads the profiles bundled as a class resource
    readAndParseJsonFile(null);
  }

  private void readAndParseJsonFile(final String path) {
    InputStream in = null;
    JsonReader jsonReader = null;
    // A missing external file surfaces as an IOException, and a bad priority name or regex as an
    // IllegalArgumentException; either is logged and only that source is skipped.
    try {
      if (path != null) {
        in = new FileInputStream(path);
      } else {
        in = this.getClass().getResourceAsStream(ImsConstants.DEFAULT_PROFILE_FILE_NAME);
      }
      jsonReader = new JsonReader(new InputStreamReader(in));
      log.d("Reading default profiles from %s", ImsConstants.DEFAULT_PROFILE_FILE_NAME);
      readDefaultProfiles(jsonReader);
    } catch (final IOException | IllegalArgumentException e) {
      log.e("Unable to read default profile file from %s : %s", path, e);
    } finally {
      try {
        if (jsonReader != null) {
          jsonReader.close();
        }
        if (in != null) {
          in.close();
        }
      } catch (final IOException e) {
        log.e("Unable to close default profile file: %s", e);
      }
    }
  }

  private void readDefaultProfiles(final JsonReader jr) throws IOException {
    Map<ImsRegExpPattern, List<String>> patternToProfileNames = null;
    Map<String, ImsImageProfile> profilesByName = null;

    jr.beginObject();

    while (jr.hasNext()) {
      final String dataObject = jr.nextName();
      if (dataObject.equals("Profiles")) {
        profilesByName = getProfilesByName(jr);
      } else if (dataObject.equals("ProfileNamesByPattern")) {
        patternToProfileNames = getProfileNamesByPattern(jr);
      } else {
        jr.skipValue();
      }
    }
    jr.endObject();

    // A source must contain both "Profiles" and "ProfileNamesByPattern"; with only one of them it
    // contributes nothing.
    if (patternToProfileNames != null && profilesByName != null) {
      // This must run before resolveProfileNames, which looks names up in the instance map, so
      // that names from this source resolve.
      this.profilesByName.putAll(profilesByName);
      profilesByPattern.putAll(resolveProfileNames(patternToProfileNames, profilesByName));
    }
  }

  /**
   * Turns each pattern's name list into profiles. Unknown names are logged and dropped, so a
   * pattern listing ["thumb", "unknown"] maps to just the "thumb" profile.
   */
  private Map<ImsRegExpPattern, List<ImsImageProfile>> resolveProfileNames(
      final Map<ImsRegExpPattern, List<String>> patternToProfileNames,
      final Map<String, ImsImageProfile> profilesByName) {
    final Map<ImsRegExpPattern, List<ImsImageProfile>> resultMap = new HashMap<>();
    List<ImsImageProfile> current;
    List<String> names;
    ImsImageProfile profile;

    for (final ImsRegExpPattern key : patternToProfileNames.keySet()) {
      current = new ArrayList<>();
      names = patternToProfileNames.get(key);
      if (names == null) {
        log.w("Missing default profiles for pattern %s", key);
        continue;
      }
      for (final String name : names) {
        profile = this.profilesByName.get(name);
        if (profile == null) {
          log.w("Unable to find the profile with name %s", name);
          continue;
        }
        current.add(profile);
      }
      // A pattern is still stored when none of its names resolve, and then maps to an empty list.
      resultMap.put(key, current);
    }
    return resultMap;
  }

  private Map<ImsRegExpPattern, List<String>> getProfileNamesByPattern(final JsonReader jr)
      throws IOException {
    final Map<ImsRegExpPattern, List<String>> defaultProfiles = new HashMap<>();
    jr.beginObject();

    while (jr.hasNext()) {
      final String patternPref = jr.nextName();

      // A plain substring test on the pattern text, not a regex match. With appName "video", the
      // key "com.x.video.*" is kept and "com.x.music.*" is skipped.
      if (patternPref.contains(appName)) {
        final Pattern pattern = Pattern.compile(patternPref);

        // The value must be a JSON array of strings.
        final List<String> profiles = readStringsArray(jr);
        log.v("Setting default profile: pattern: %s, profiles: %s", pattern, profiles);
        defaultProfiles.put(new ImsRegExpPattern(pattern), profiles);
      } else {
        jr.skipValue();
      }
    }

    jr.endObject();

    return defaultProfiles;
  }

  /**
   * Reads the object of named profiles; if a name repeats within one object, the later entry
   * replaces the earlier one.
   */
  private Map<String, ImsImageProfile> getProfilesByName(final JsonReader jr) throws IOException {
    final Map<String, ImsImageProfile> resultMap = new HashMap<>();
    jr.beginObject();

    while (jr.hasNext()) {
      final String profileName = jr.nextName();

      final ImsImageProfile profile = readProfile(profileName, jr);
      log.v("Setting default profile: pattern: %s, profile: %s", profileName, profile);
      resultMap.put(profileName, profile);
    }

    jr.endObject();

    return resultMap;
  }

  private List<String> readStringsArray(final JsonReader jr) throws IOException {
    final List<String> items = new ArrayList<>();
    jr.beginArray();
    while (jr.hasNext()) {
      items.add(jr.nextString());
    }
    jr.endArray();

    return items;
  }

  /**
   * Fields absent from the JSON stay as declared here: priority and size null, both flags false.
   * Null priority and size then reach the ImsImageProfile constructor's validate.
   */
  private ImsImageProfile readProfile(final String profileName, final JsonReader jr)
      throws IOException {
    ImsImageProfile.Priority priority = null;
    ImsImageSize imageSize = null;
    boolean isCritical = false, shouldNotify = false;

    jr.beginObject();

    while (jr.hasNext()) {
      final String jsonName = jr.nextName();
      if (jsonName.equals("priority")) {
        // valueOf is case-sensitive, so "High" matches but "high" throws IllegalArgumentException,
        // and that drops the whole source in readAndParseJsonFile.
        priority = ImsImageProfile.Priority.valueOf(jr.nextString());
      } else if (jsonName.equals("size")) {
        imageSize = readImageSize(jr);
      } else if (jsonName.equals("isCritical")) {
        isCritical = jr.nextBoolean();
      } else if (jsonName.equals("shouldNotify")) {
        shouldNotify = jr.nextBoolean();
      } else {
        // Unrecognised values must be consumed so the reader is positioned at the next name.
        jr.skipValue();
      }
    }

    jr.endObject();

    // Profiles loaded from files are always enabled.
    return new ImsImageProfile(profileName, priority, imageSize, isCritical, shouldNotify, true);
  }

  /**
   * A missing width or height stays 0 and is passed to the ImsImageSize constructor, whose
   * validate checks both values.
   */
  private ImsImageSize readImageSize(final JsonReader jr) throws IOException {
    int width = 0, height = 0;
    jr.beginObject();
    while (jr.hasNext()) {
      final String item = jr.nextName();
      if (item.equals("width")) {
        width = jr.nextInt();
      } else if (item.equals("height")) {
        height = jr.nextInt();
      } else {
        jr.skipValue();
      }
    }
    jr.endObject();
    return new ImsImageSize(width, height);
  }
}
