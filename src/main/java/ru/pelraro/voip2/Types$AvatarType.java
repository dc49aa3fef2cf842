package ru.pelraro.voip2;

/**
 * Codes 0 to 5 are compared by stored value, not ordinal; renumbering changes which int maps to
 * which constant.
 */
public enum Types$AvatarType implements Types$Comparable {
    AvatarType_UserMain(0),          // user main video
    AvatarType_UserNoVideo(1),       // user main video disabled
AvatarType_UserText(2),          // user message in chat

AvatarType_Header(3),            // user avatar in header
AvatarType_Background(4),        // filter background for avatars
AvatarType_Foreground(5),        // filter foreground for avatars
        ;

        private final int _value;
public final int get() { return _value; }
Types$AvatarType(int value) { _value = value; }
@Override
public final boolean equal(int value) { return _value == value; }
        }
