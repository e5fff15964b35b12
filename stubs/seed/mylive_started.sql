-- 今天的首场已开始（今天 0 点开始，23:59 结束），另一场 3 小时后
CREATE TABLE IF NOT EXISTS userReserve (lid TEXT, sid TEXT, epgId TEXT, name TEXT, posterFid TEXT, storyPlot TEXT,
  action TEXT, liveStartTimeStamp INTEGER, liveEndTimeStamp INTEGER, liveStartDate INTEGER, livestatus INTEGER);
WITH d(day) AS (VALUES (CAST(strftime('%s', 'now', 'localtime', 'start of day', 'utc') AS INTEGER))),
r(lid, name, t, e) AS (SELECT 'L401', '午间新闻', day, day + 86340 FROM d
  UNION ALL SELECT 'L402', '体育快讯', strftime('%s', 'now', '+3 hours'), strftime('%s', 'now', '+4 hours') FROM d)
INSERT INTO userReserve SELECT lid, 's' || lid, '1000', name, NULL, '', 'OPEN_LIVE_PLAY_PAGE', t * 1000, e * 1000,
  strftime('%Y%m%d', t, 'unixepoch', 'localtime'), 0 FROM r;
