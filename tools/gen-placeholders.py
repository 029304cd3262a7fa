#!/usr/bin/env python3
"""Writes the app's placeholder art and media (binary files under src/main/res and src/main/assets).

Each image is one solid rectangle in a colour that tells it apart; image buttons get their word
stamped in a 3x5 pixel font. Media: a one-frame 16x16 H.264 MP4 (I_PCM macroblock), a short WAV
tone, a solid lossless WebP and the backend stand-in's placeholder video (a second of silent 16-bit WAV).
Usage: tools/gen-placeholders.py [BASEDIR]
"""
import math, os, struct, sys, zlib

BASE = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), '..')
RES = os.path.join(BASE, 'src/main/res')
FONT = {  # 3x5 glyphs, one octal digit per row
    'A': '25755', 'B': '65656', 'C': '34443', 'D': '65556', 'E': '74647', 'F': '74644', 'G': '34553',
    'H': '55755', 'I': '72227', 'J': '11152', 'K': '55655', 'L': '44447', 'M': '57755', 'N': '65555',
    'O': '25552', 'P': '65644', 'Q': '25563', 'R': '65655', 'S': '34216', 'T': '72222', 'U': '55557',
    'V': '55552', 'W': '55775', 'X': '55255', 'Y': '55222', 'Z': '71247', '0': '75557', '1': '26227',
    '2': '61247', '3': '61216', '4': '55711', '5': '74616', '6': '34757', '7': '71222', '8': '75757',
    '9': '75716', '?': '61202'}

PINK, BLUE, GREEN, ORANGE, GREY, PURPLE, GOLD, RED = 'FF5EA0', '3A8DFF', '1DB869', 'FF9800', '9E9E9E', '7B3FF2', 'FFB300', 'FF4141'
# name: (width, height, colour, word); drawables the code loads as images
DRAWABLES = {
    'bg_center_dismiss_dialog': (24, 24, 'FFFFFF', ''), 'bg_dis_tab_r_selected': (24, 24, PURPLE, ''),
    'bg_dis_tab_r_unselected': (24, 24, '555566', ''), 'bg_edit_femme': (24, 24, PINK, ''), 'bg_edit_male': (24, 24, BLUE, ''),
    'bg_female': (24, 24, PINK, ''), 'bg_male': (24, 24, BLUE, ''), 'bg_select_bottom_bottom': (24, 24, 'FAFAFA', ''),
    'bg_select_bottom_center': (24, 24, 'FFFFFF', ''), 'bg_select_bottom_long': (24, 24, 'F7F7F9', ''),
    'bg_select_bottom_top': (24, 24, 'EDEDF0', ''), 'bg_vip_dialog': (24, 24, 'FFF4D6', ''),
    'btn_confirm_active': (24, 24, '1AC9D8', 'OK'), 'btn_confirm_disabled': (24, 24, 'A9AFBC', 'OK'),
    'circle_indicator': (2, 2, '555555', ''), 'circle_indicator_eng': (2, 2, '666677', ''),
    'circle_vip_logo_1': (48, 48, 'FF7A45', ''), 'circle_vip_logo_2': (48, 48, '13A8A8', ''),
    'circle_vip_logo_3': (48, 48, '597EF7', ''), 'cricle_vip_logo_4': (48, 48, 'D48806', ''),
    'circle_vip_logo_5': (48, 48, '9254DE', ''), 'col_loading_error': (48, 48, 'B00020', ''),
    'default_portrait_2': (48, 48, 'C8C8D0', ''), 'user': (48, 48, 'B8C0CC', ''),
    'gender_female': (16, 16, 'FFD1E4', ''), 'gender_male': (16, 16, BLUE, ''),
    'ic_back': (24, 24, '333333', 'BACK'), 'ic_back_white': (24, 24, 'FFFFFF', 'BACK'),
    'ic_more_dots': (24, 24, '333333', 'MORE'), 'ic_more_dots_white': (24, 24, 'FFFFFF', 'MORE'),
    'ic_block': (24, 24, 'F0F0F0', ''), 'ic_report': (24, 24, 'FFECEC', ''),
    'ic_busy': (8, 8, ORANGE, ''), 'ic_online': (8, 8, GREEN, ''), 'ic_offline': (8, 8, GREY, ''),
    'ic_dialog_bg_reward': (24, 24, 'FFE8B0', ''), 'ic_edit_femme': (12, 12, 'FFC2DC', ''), 'ic_edit_male': (12, 12, 'BBD7FF', ''),
    'ic_female': (12, 12, 'FFC2DC', ''), 'ic_male': (12, 12, 'BBD7FF', ''),
    'ic_female_gender': (16, 16, PINK, ''), 'ic_male_gender': (16, 16, BLUE, ''),
    'ic_gender_female_bg': (24, 24, PINK, ''), 'ic_gender_male_bg': (24, 24, 'E0EDFF', ''),
    'ic_icon_camera': (24, 24, '13A8A8', ''), 'ic_icon_micro': (24, 24, PURPLE, ''), 'phone_read_state': (24, 24, ORANGE, ''),
    'ic_like_heart_32': (32, 32, 'BDBDBD', ''), 'ic_liked_heart_32': (32, 32, RED, ''), 'ic_linked_heart_32': (32, 32, 'B13FF2', ''),
    'ic_not_online_empty': (64, 64, 'E0E0E0', ''), 'ic_notification_icon': (24, 24, 'FFFFFF', ''),
    'ic_user_busy': (12, 12, ORANGE, ''), 'ic_user_new': (12, 12, '7A8CA0', ''), 'ic_user_online': (12, 12, GREEN, ''),
    'icon_female': (12, 12, PINK, ''), 'icon_male': (12, 12, BLUE, ''), 'icon_gift': (16, 16, 'FF7A45', ''),
    'icon_sex_man': (16, 16, BLUE, ''), 'icon_sex_woman': (16, 16, PINK, ''),
    'icon_vip_man': (12, 12, BLUE, ''), 'icon_vip_woman': (12, 12, PINK, ''),
    'iv_coins_1': (32, 32, 'FFD54F', ''), 'iv_coin1': (32, 32, 'FFC107', ''), 'iv_coin3': (32, 32, 'FFB300', ''),
    'iv_coin4': (32, 32, 'FFA000', ''), 'iv_coin5': (32, 32, 'FF8F00', ''), 'iv_coin6': (32, 32, 'FF6F00', ''),
    'privilege_hin_selected': (8, 8, PURPLE, ''), 'privilege_hin_normal': (8, 8, 'CCCCCC', ''),
    'shape_black1': (24, 24, '24303F', ''), 'shape_black2': (24, 24, '3F2433', ''),
    'shape_detail_user_info_female_24': (16, 16, PINK, ''), 'shape_detail_user_info_male_24': (16, 16, BLUE, ''),
    'shape_detail_user_info_female_radius': (24, 24, 'FFE3EF', ''),
    'vip_sub_item_select': (24, 24, 'FFF1C7', ''), 'vip_sub_item_normal': (24, 24, 'F4F4F6', ''),
    # ids the code writes as numbers (values/public.xml)
    'divider_gift_live': (2, 2, '444444', ''), 'divider_gift_chat': (2, 2, 'DDDDDD', ''),
    'bg_record_cancel_normal': (24, 24, 'DDDDDD', 'CANCEL'), 'bg_record_cancel_armed': (24, 24, RED, 'CANCEL'),
    'ic_chat_video': (24, 24, PURPLE, 'CALL'), 'bg_chat_send_disabled': (24, 24, 'CCCCCC', 'SEND'),
    'bg_chat_send_enabled': (24, 24, PURPLE, 'SEND'), 'bg_chat_voice_pressed': (24, 24, RED, 'REC'),
    'bg_menu_report': (24, 24, 'FFECEC', ''), 'bg_menu_block': (24, 24, 'F0F0F0', ''),
    'ic_chat_sticker': (24, 24, GOLD, 'EMOJI'), 'ic_chat_keyboard': (24, 24, '607D8B', 'KEYS'),
    'ic_say_hello': (16, 16, GOLD, ''),
}
for i, word in enumerate(('DISCOVER', 'FACE', 'NEARBY', 'MESSAGES', 'ME')):  # BottomBar tabs (UbanHomeActivity.createTab): selected / normal
    DRAWABLES['ic_tab%d_selected' % i] = (24, 24, PURPLE, word)
    DRAWABLES['ic_tab%d_normal' % i] = (24, 24, 'BDBDBD', word)
MIPMAPS = {
    'switch_tab': (24, 24, 'FFFFFF', ''), 'alt_switch_tab': (24, 24, 'FFF8E1', ''),
    'upgrade_select': (48, 24, GREEN, 'ON'), 'upgrade_not_select': (48, 24, 'BDBDBD', 'OFF'),
    'alt_upgrade_select': (48, 24, GOLD, 'ON'), 'alt_upgrade_not_select': (48, 24, '757575', 'OFF'),
    'camera': (32, 32, '13A8A8', ''), 'contacts': (32, 32, ORANGE, ''), 'microphone': (32, 32, PURPLE, ''),
    'ic_coins': (32, 32, GOLD, ''), 'ic_subscription': (32, 32, PURPLE, ''), 'ic_get': (32, 32, GREEN, ''),
    'ic_sent': (32, 32, RED, ''), 'ic_done': (32, 32, '2E7D32', ''), 'img_success': (32, 32, '43A047', ''),
    'ic_vip_freelive': (64, 64, 'FF7A45', ''), 'ic_vip_logo': (64, 64, 'D48806', ''), 'ic_vip_nearby': (64, 64, '13A8A8', ''),
    'ic_vip_vcall': (64, 64, '597EF7', ''), 'ic_vip_video': (64, 64, '9254DE', ''),
}
FLAGS = ('ad ae af ag ai al am ao aq ar at au aw az ba bb bd be bf bg bh bi bj bl bm bn bo br bs bt bw by bz ca cc cd '
         'cf cg ch ci ck cl cm cn co cr cu cv cx cy cz de dj dk dm do dz ec ee eg er es et fi fj fk fm fo fr ga gb gd ge '
         'gh gi gl gm gn gq gr gt gw gy hk hn hr ht hu id ie il im in iq ir is it jm jo jp ke kg kh ki km kn kp kr kw ky '
         'kz la lb lc li lk lr ls lt lu lv ly ma mc md me mg mh mk ml mm mn mo mq mr ms mt mu mv mw mx my mz na nc ne ng '
         'ni nl no np nr nu nz om pa pe pf pg ph pk pl pm pn pr ps pt pw py qa ro rs ru rw sa sb sc sd se sg sh si sk sl '
         'sm sn so sr st sv sx sy sz tc td tg th tj tk tl tm tn to tr tt tv tw tz ua ug unknown us uy uz va vc ve vi vn '
         'vu wf ws ye za zm zw').split()


def rgb(hexstr):
    return tuple(int(hexstr[i:i + 2], 16) for i in (0, 2, 4))


def png(w, h, colour, word=''):
    c = rgb(colour)
    s = 1 if h < 20 else 2
    if word:
        w = max(w, (len(word) * 4 + 2) * s)
    px = [[c] * w for _ in range(h)]
    if word:
        ink = (0, 0, 0) if 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2] > 140 else (255, 255, 255)
        x0, y0 = (w - (len(word) * 4 - 1) * s) // 2, (h - 5 * s) // 2
        for n, ch in enumerate(word):
            for row, digit in enumerate(FONT[ch]):
                for col in range(3):
                    if int(digit) & (4 >> col):
                        for dy in range(s):
                            for dx in range(s):
                                px[y0 + row * s + dy][x0 + (n * 4 + col) * s + dx] = ink
    raw = b''.join(b'\0' + bytes(v for p in line for v in p) for line in px)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def flag_colour(code):
    hue = (zlib.crc32(code.encode()) % 360) / 60.0
    x = 1 - abs(hue % 2 - 1)
    r, g, b = [(1, x, 0), (x, 1, 0), (0, 1, x), (0, x, 1), (x, 0, 1), (1, 0, x)][int(hue)]
    return '%02X%02X%02X' % tuple(int(40 + 180 * v) for v in (r, g, b))


class Bits:  # MSB-first writer for H.264
    def __init__(self):
        self.bits = []

    def u(self, n, v):
        self.bits += [(v >> (n - 1 - i)) & 1 for i in range(n)]

    def ue(self, v):
        n = (v + 1).bit_length()
        self.u(n - 1, 0)
        self.u(n, v + 1)

    def rbsp(self):
        self.bits.append(1)
        while len(self.bits) % 8:
            self.bits.append(0)
        return bytes(int(''.join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))


def nal(header, rbsp):
    out, zeros = bytearray([header]), 0
    for b in rbsp:  # emulation prevention
        if zeros >= 2 and b <= 3:
            out.append(3)
            zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return bytes(out)


def mp4(y, cb, cr):
    b = Bits()  # SPS: baseline, level 1.0, one 16x16 macroblock
    b.u(8, 66); b.u(8, 0xC0); b.u(8, 10); b.ue(0); b.ue(0); b.ue(2); b.ue(1); b.u(1, 0)
    b.ue(0); b.ue(0); b.u(1, 1); b.u(1, 1); b.u(1, 0); b.u(1, 0)
    sps = nal(0x67, b.rbsp())
    b = Bits()  # PPS
    b.ue(0); b.ue(0); b.u(1, 0); b.u(1, 0); b.ue(0); b.ue(0); b.ue(0); b.u(1, 0); b.u(2, 0)
    b.ue(0); b.ue(0); b.ue(0); b.u(1, 0); b.u(1, 0); b.u(1, 0)  # qp, qs, chroma offset: se(0)
    pps = nal(0x68, b.rbsp())
    b = Bits()  # IDR slice, I slice, one I_PCM macroblock
    b.ue(0); b.ue(7); b.ue(0); b.u(4, 0); b.ue(0); b.u(1, 0); b.u(1, 0); b.ue(0)
    b.ue(25)
    while len(b.bits) % 8:
        b.bits.append(0)
    for v, n in ((y, 256), (cb, 64), (cr, 64)):
        for _ in range(n):
            b.u(8, v)
    idr = nal(0x65, b.rbsp())
    sample = struct.pack('>I', len(idr)) + idr

    def box(t, *parts):
        d = b''.join(parts)
        return struct.pack('>I', 8 + len(d)) + t + d

    def full(t, flags, *parts):
        return box(t, struct.pack('>I', flags), *parts)

    matrix = struct.pack('>9I', 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    ftyp = box(b'ftyp', b'isom', struct.pack('>I', 0x200), b'isomiso2avc1mp41')
    mdat = box(b'mdat', sample)
    avcc = box(b'avcC', bytes([1, sps[1], sps[2], sps[3], 0xFF, 0xE1]), struct.pack('>H', len(sps)), sps,
               b'\x01', struct.pack('>H', len(pps)), pps)
    avc1 = box(b'avc1', b'\0' * 6, struct.pack('>H', 1), b'\0' * 16, struct.pack('>HHII', 16, 16, 0x480000, 0x480000),
               b'\0' * 4, struct.pack('>H', 1), b'\0' * 32, struct.pack('>Hh', 0x18, -1), avcc)
    stbl = box(b'stbl', full(b'stsd', 0, struct.pack('>I', 1), avc1), full(b'stts', 0, struct.pack('>III', 1, 1, 30)),
               full(b'stsc', 0, struct.pack('>IIII', 1, 1, 1, 1)), full(b'stsz', 0, struct.pack('>III', 0, 1, len(sample))),
               full(b'stco', 0, struct.pack('>II', 1, len(ftyp) + 8)))
    minf = box(b'minf', full(b'vmhd', 1, b'\0' * 8),
               box(b'dinf', full(b'dref', 0, struct.pack('>I', 1), full(b'url ', 1))), stbl)
    mdia = box(b'mdia', full(b'mdhd', 0, struct.pack('>IIIIHH', 0, 0, 30, 30, 0x55C4, 0)),
               full(b'hdlr', 0, b'\0' * 4, b'vide', b'\0' * 12, b'VideoHandler\0'), minf)
    tkhd = full(b'tkhd', 3, struct.pack('>IIIII', 0, 0, 1, 0, 1000), b'\0' * 8, struct.pack('>hhhH', 0, 0, 0, 0),
                matrix, struct.pack('>II', 16 << 16, 16 << 16))
    mvhd = full(b'mvhd', 0, struct.pack('>IIIIIH', 0, 0, 1000, 1000, 0x10000, 0x100), b'\0' * 10, matrix,
                b'\0' * 24, struct.pack('>I', 2))
    return ftyp + mdat + box(b'moov', mvhd, box(b'trak', tkhd, mdia))


def wav(seconds=0.3, rate=8000, freq=440, bits=8):  # 8-bit tone, or 16-bit silence
    n = int(rate * seconds)
    data = bytes(int(128 + 100 * math.sin(2 * math.pi * freq * i / rate)) for i in range(n)) if bits == 8 else b'\0' * (2 * n)
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate * bits // 8, bits // 8, bits)
    return (b'RIFF' + struct.pack('<I', 4 + 8 + len(fmt) + 8 + len(data)) + b'WAVE' + b'fmt ' + struct.pack('<I', len(fmt))
            + fmt + b'data' + struct.pack('<I', len(data)) + data)


def webp(w, h, colour):  # lossless, five one-symbol prefix codes: every pixel takes 0 bits
    bits = []
    put = lambda n, v: bits.extend((v >> i) & 1 for i in range(n))  # LSB first
    put(14, w - 1); put(14, h - 1); put(1, 0); put(3, 0)
    put(1, 0); put(1, 0); put(1, 0)  # no transform, no colour cache, no meta prefix codes
    r, g, b = rgb(colour)
    for sym in (g, r, b, 255, 0):
        put(1, 1); put(1, 0)
        if sym > 1:
            put(1, 1); put(8, sym)
        else:
            put(1, 0); put(1, sym)
    while len(bits) % 8:
        bits.append(0)
    data = b'\x2f' + bytes(sum(bits[i + j] << j for j in range(8)) for i in range(0, len(bits), 8))
    chunk = b'VP8L' + struct.pack('<I', len(data)) + data + b'\0' * (len(data) % 2)
    return b'RIFF' + struct.pack('<I', 4 + len(chunk)) + b'WEBP' + chunk


def write(path, data):
    path = os.path.join(BASE, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


for name, spec in DRAWABLES.items():
    write('src/main/res/drawable/%s.png' % name, png(*spec))
for code in FLAGS:
    write('src/main/res/drawable/ic_flag_%s.png' % code, png(24, 16, flag_colour(code), '?' if code == 'unknown' else code.upper()))
for name, spec in MIPMAPS.items():
    write('src/main/res/mipmap-mdpi/%s.png' % name, png(*spec))
write('src/main/res/raw/confifirst_bg.mp4', mp4(0x70, 0xA0, 0x90))
write('src/main/res/raw/phonering.wav', wav())
write('stubs/resources/backend/files/video.wav', wav(1, bits=16))  # every video the backend stand-in's seed names
write('src/main/assets/prefabs_gift/Rose.png', png(64, 64, 'E91E63'))
write('src/main/assets/prefabs_gift/Rose.webp', webp(64, 64, 'E91E63'))
