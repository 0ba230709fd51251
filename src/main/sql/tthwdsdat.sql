-- The notes database bundled as asset "tthwdsdat"; the build turns this file into it with sqlite3.
-- ginwcat._id equals cat_code, since GnwdList looks a category up by its _id.
CREATE TABLE ginwcat (_id INTEGER PRIMARY KEY, cat_title TEXT, cat_code INTEGER);
CREATE TABLE ginwnote (_id INTEGER PRIMARY KEY, title TEXT, body TEXT, catcode INTEGER, tags TEXT,
  credate TEXT, srctitle TEXT, srccat TEXT NOT NULL DEFAULT '', srclink TEXT,
  imageyn INTEGER NOT NULL DEFAULT 0, readcnt INTEGER NOT NULL DEFAULT 0, readdate TEXT, readtime TEXT,
  toreadyn INTEGER NOT NULL DEFAULT 0, toreaddate TEXT, toreadtime TEXT,
  favoryn INTEGER NOT NULL DEFAULT 0, favordate TEXT, favortime TEXT, favormem TEXT);

INSERT INTO ginwcat VALUES (1, '사랑', 1), (2, '행복', 2), (3, '우정', 3), (4, '가족', 4), (5, '인생', 5),
  (6, '희망', 6), (7, '지혜', 7), (8, '감사', 8), (9, '용기', 9), (10, '위로', 10), (11, '건강', 11),
  (12, '명언', 12), (13, '유머', 13), (14, '시', 14), (15, '감동이야기', 15);

INSERT INTO ginwnote (_id, title, body, catcode, tags, credate, srctitle, srccat, srclink) VALUES
  (1, '사랑의 시작', '사랑은 작은 관심에서 시작됩니다.' || char(10) || '오늘 곁에 있는 사람에게 따뜻한 말 한마디를 건네 보세요.', 1, '사랑,관심', '20240105', '마음의 정원', '도서', '9788900000011'),
  (2, NULL, '행복은 멀리 있지 않습니다. 매일 아침 마시는 차 한 잔, 창밖의 햇살 속에 행복이 숨어 있습니다.', 2, '행복,일상', '20240110', '봄날의 편지', '영화', NULL),
  (3, '오래된 친구', '좋은 친구는 말하지 않아도 마음을 알아주는 사람입니다. It''s a gift to have one.', 3, '우정,친구', '20240115', '작자 미상', '', NULL),
  (4, '가족의 저녁', '함께 먹는 저녁 한 끼가 가족을 하나로 묶어 줍니다.', 4, '가족,식사', '20240120', '우리 집 이야기', '도서', '9788900000028'),
  (5, '인생이라는 길', '인생은 긴 여행입니다. 서두르지 말고, 길가에 핀 꽃도 보며 천천히 걸어가세요. ' ||
      '넘어져도 괜찮습니다. 다시 일어서는 법을 배우는 것이 인생이니까요. 오늘 걷는 이 길이 내일의 나를 만듭니다. ' ||
      '힘든 날에는 잠시 쉬어 가도 좋습니다. 쉬는 것도 걸음의 한 부분입니다. 멀리 보이는 산이 높아 보여도 한 걸음씩 ' ||
      '오르다 보면 어느새 정상에 서 있는 자신을 만나게 됩니다. 그러니 포기하지 말고 오늘도 한 걸음 내디뎌 보세요.', 5, '인생,여행,용기', '20240125', '걷는 사람', '도서', '9788900000035'),
  (6, NULL, '희망은 어둠 속에서도 꺼지지 않는 작은 등불입니다.', 6, '희망', '20240201', NULL, '', NULL),
  (7, '지혜로운 사람', '지혜로운 사람은 많이 말하기보다 많이 듣습니다.', 7, '지혜,경청', '20240205', '옛 이야기', '', NULL),
  (8, '감사의 힘', '감사하는 마음은 평범한 하루를 특별한 하루로 바꿉니다.', 8, '감사,일상', '20240210', NULL, '', NULL),
  (9, '용기 한 스푼', '두려움이 없는 것이 용기가 아니라, 두려워도 나아가는 것이 용기입니다.', 9, '용기,도전', '20240215', '빛나는 날들', '영화', NULL),
  (10, '괜찮아요', '오늘 하루도 수고 많으셨습니다. 당신은 충분히 잘하고 있어요.', 10, '위로,응원', '20240220', NULL, '', NULL),
  (11, '걷기의 즐거움', '하루 삼십 분 걷기는 몸과 마음을 함께 건강하게 합니다.', 11, '건강,걷기', '20240225', NULL, '', NULL),
  (12, NULL, '천 리 길도 한 걸음부터.', 12, '명언,시작', '20240301', '속담', '', NULL),
  (13, '웃음 한 조각', '웃으면 복이 옵니다. 오늘은 크게 한번 웃어 보세요.', 13, '유머,웃음', '20240305', NULL, '', NULL),
  (14, '봄비', '봄비가 내리면' || char(10) || '마른 가지에도' || char(10) || '새 잎이 돋습니다.', 14, '시,봄', '20240310', '봄의 노래', '도서', '9788900000042'),
  (15, '작은 기적', '버스에서 자리를 양보한 학생에게 할머니가 사탕 하나를 건넸습니다. 작은 친절이 하루를 밝힙니다.', 15, '감동,친절', '20240315', NULL, '', NULL),
  (16, '다시 사랑', '사랑은 주는 만큼 자랍니다. 아낌없이 나누세요.', 1, '사랑,나눔', '20240320', NULL, '', NULL),
  (17, '행복한 습관', '하루에 세 가지 감사한 일을 적어 보세요. 행복이 습관이 됩니다.', 2, '행복,감사,습관', '20240325', NULL, '', NULL);

PRAGMA user_version = 30;
