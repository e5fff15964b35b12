-- 直播预约（直播模块写入的行）：过去 5 天、今天（首场 2 小时后开始，近午夜时为 23:58）与以后 3 天
CREATE TABLE IF NOT EXISTS userReserve (lid TEXT, sid TEXT, epgId TEXT, name TEXT, posterFid TEXT, storyPlot TEXT,
  action TEXT, liveStartTimeStamp INTEGER, liveEndTimeStamp INTEGER, liveStartDate INTEGER, livestatus INTEGER);
WITH d(day, now) AS (SELECT CAST(strftime('%s', 'now', 'localtime', 'start of day', 'utc') AS INTEGER),
  CAST(strftime('%s', 'now') AS INTEGER)),
r(lid, name, plot, t) AS (SELECT column1, column2, column3, day + column4 * 3600 FROM d, (VALUES
  ('L101', '围棋名人战', '', -9 * 24 + 20), ('L102', '古典音乐会', '维也纳新年音乐会重播', -7 * 24 + 20),
  ('L103', '篮球联赛', '', -5 * 24 + 19), ('L104', '足球之夜', '', -3 * 24 + 21),
  ('L105', '纪录片：长江', '', -24 + 19), ('L106', '纪录片：黄河', '', -24 + 20),
  ('L301', '乒乓球公开赛', '', 24 + 15), ('L302', '天气会商', '', 48 + 9), ('L303', '科技前沿', '', 48 + 20),
  ('L304', '周末剧场', '', 4 * 24 + 20))
  UNION ALL SELECT 'L201', '晚间新闻', '当日要闻直播', min(now + 7200, day + 86280) FROM d
  UNION ALL SELECT 'L202', '星光夜话', '', min(now + 18000, day + 86340) FROM d)
INSERT INTO userReserve SELECT lid, 's' || lid, '1000', name, NULL, plot, 'OPEN_LIVE_PLAY_PAGE', t * 1000,
  t * 1000 + 3600000, strftime('%Y%m%d', t, 'unixepoch', 'localtime'), 0 FROM r;
